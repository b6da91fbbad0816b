package com.melrolio.dragon.net.handler;

import java.util.HashMap;

import com.melrolio.util.Logger;

/**
 * Maps numeric action codes to the handler that builds each request and parses its reply. The map
 * is static and is filled by registerAll.
 */
public class HandlerRegistry {
    /**
     * Keys are autoboxed Integers, so an int lookup matches by value whether the code was written
     * in hex or decimal.
     */
    private static final HashMap handlers = new HashMap();

    /**
     * Must run before any getHandler lookup; until then every lookup logs and returns null. 0x4B1
     * is 1201, 0x515 is 1301, 0x517 is 1303 and 0x44F is 1103.
     */
    public static void registerAll() {
        register(202, CommandRegistry.versionCommand);
        register(203, CommandRegistry.action203Command);
        register(0x4B1, CommandRegistry.action1201Command);
        register(1220, CommandRegistry.action1220Command);
        register(1211, CommandRegistry.action1211Command);
        register(0x515, CommandRegistry.action1301Command);
        register(0x517, CommandRegistry.action1303Command);
        register(0x44F, CommandRegistry.action1103Command);
        register(1107, CommandRegistry.md5ListCommand);
        register(11712, PetJsonParser.TrainerSyncHandler);
        register(11701, PetJsonParser.PetRenameHandler);
        register(11713, PetJsonParser.PetNameSyncHandler);
        register(1801, ResponseParsers.packageHandler);
        register(1802, ResponseParsers.useItemHandler);
        register(1853, ResponseParsers.buyCellHandler);
        register(1806, ResponseParsers.expandPackageHandler);
        register(1807, ResponseParsers.moneyHandler);
        register(1804, ResponseParsers.shopPackageHandler);
        register(1854, ResponseParsers.shopVersionHandler);
        register(1852, ResponseParsers.buyItemHandler);
        register(1808, ResponseParsers.shopHandler);

        register(1206, PetJsonParser.RankListHandler);
        register(11706, PetJsonParser.PetInfoHandler);
        register(11707, PetJsonParser.PetSlotHandler);
        register(1803, PetJsonParser.FreeMoneyItemHandler);
        register(1218, PetJsonParser.StandaloneHandler);

        register(1751, UserCardHandlers.friendListHandler);
        register(1754, UserCardHandlers.strangerListHandler);
        register(1752, UserCardHandlers.friendSearchHandler);
        register(1753, UserCardHandlers.friendRefreshHandler);

        register(1951, MailResponses.mailListHandler);
        register(1955, MailResponses.mailFieldHandler);
        register(1953, MailResponses.sendMailHandler);
        register(1952, MailResponses.readMailHandler);
        register(1954, MailResponses.deleteMailHandler);

        register(1209, SceneProgressHandler.bigSceneInfoHandler);
        register(1205, SceneProgressHandler.sceneListHandler);
        register(1210, SceneProgressHandler.sceneEnterHandler);
        // 0x651 is 1617, which sits between the 1616 and 1618 codes.
        register(0x651, SceneProgressHandler.sceneDetailHandler);
        register(1616, SceneProgressHandler.sceneStartHandler);
        register(1207, SceneProgressHandler.sceneLeaveHandler);
        register(1208, SceneProgressHandler.coolingTimeHandler);

        register(11702, PetHandlers.petTrainListHandler);
        register(11703, PetHandlers.petTrainHandler);
        register(11704, PetHandlers.petTrainSpeedupHandler);
        register(11714, PetHandlers.petExpHandler);
        register(11705, PetHandlers.petCreateHandler);

        register(1901, MissionHandlers.missionListHandler);
        register(1903, MissionHandlers.missionDetailHandler);
        // 0x770 is 1904 and 0x771 is 1905, next to the 1901 and 1903 mission codes.
        register(0x770, MissionHandlers.achievementHandler);
        register(0x771, MissionHandlers.playerInfoHandler);
        // 0xF17B1 is 989105, far outside the other code ranges.
        register(0xF17B1, MissionHandlers.registerHandler);
        register(1217, MissionHandlers.changePasswordHandler);

        register(1221, PvpHandlers.pvpSyncHandler);
        register(1222, PvpHandlers.pvpRequestHandler);
        register(1223, CommandRegistry.action1223Command);

        register(1403, RoomResponses.roomListHandler);
        register(1304, RoomResponses.roomDetailHandler);
        register(1401, RoomResponses.roomJoinHandler);
        register(1504, RoomResponses.roomLeaveHandler);
        register(1503, RoomResponses.roomKickHandler);
        register(1402, RoomResponses.roomCreateHandler);
        register(1405, RoomResponses.roomSetHandler);
        register(1511, RoomResponses.roomReadyHandler);
        register(1404, RoomResponses.roomStartHandler);
        register(1505, RoomResponses.roomInviteHandler);
        register(1506, RoomResponses.roomAcceptHandler);
        register(1507, RoomResponses.roomRejectHandler);
        register(1509, RoomResponses.roomSearchHandler);
        register(1500, RoomResponses.roomInfoHandler);
        register(1501, RoomResponses.roomMemberHandler);
        register(1600, RoomResponses.roomChatHandler);
        register(1602, RoomResponses.roomMoveHandler);
        register(1604, RoomResponses.roomAttackHandler);
        register(1601, RoomResponses.roomSkillHandler);
        register(1603, RoomResponses.roomItemHandler);
        register(1607, RoomResponses.roomBuffHandler);
        register(1619, RoomResponses.roomEndHandler);
        register(1606, RoomResponses.roomSyncHandler);
        register(1610, RoomResponses.roomRewardHandler);
        register(1613, RoomResponses.roomStatHandler);

        register(1105, SceneProgressHandler.cashHandler);
        register(1612, SceneProgressHandler.sceneSettleHandler);
        register(1614, SceneProgressHandler.sceneResetHandler);
        register(1615, SceneProgressHandler.sceneRewardHandler);
        register(1618, RoomResponses.roomLeaveAllHandler);

        register(801, ChatCommandHandler.chatVersionCommand);
        register(802, ChatCommandHandler.chatSyncCommand);
        register(805, ChatCommandHandler.chatSendCommand);

        register(11709, AdventureListHandler.plainAdventureHandler);
        register(11710, AdventureListHandler.petAdventureHandler);
        register(11711, AdventureListHandler.mapAdventureHandler);

        register(2003, ResponseHandlers.action2003Handler);
        register(2016, ResponseHandlers.action2016Handler);
        register(2006, ResponseHandlers.action2006Handler);
        register(2004, ResponseHandlers.action2004Handler);
        register(2013, ResponseHandlers.action2013Handler);
        register(2005, ResponseHandlers.action2005Handler);
        register(2014, ResponseHandlers.action2014Handler);
        register(2015, ResponseHandlers.action2015Handler);
        register(2009, ResponseHandlers.action2009Handler);
        register(2010, ResponseHandlers.action2010Handler);
        register(2011, ResponseHandlers.action2011Handler);
        register(2012, ResponseHandlers.action2012Handler);
        register(2007, ResponseHandlers.action2007Handler);
        register(2008, ResponseHandlers.action2008Handler);
        register(2001, ResponseHandlers.action2001Handler);
        register(2002, ResponseHandlers.action2002Handler);

        register(1212, ResponseHandlers.fallbackHandler);

        register(1715, InAppItemConfig.inAppItemCommand);
        register(1716, InAppItemConfig.purchaseCommand);
    }

    /**
     * A duplicate code is logged but not rejected. The later handler replaces the earlier one, so
     * call order decides which handler wins.
     */
    public static void register(final int action, final CommandHandler handler) {
        if (handlers.containsKey(action)) {
            Logger.log("NetInOutHandlerManager.java", "action: " + action + " already in handlers map.");
        }
        handlers.put(action, handler);
    }


    /**
     * For an unregistered code this logs and returns null, so callers must check the result before
     * use.
     */
    public static CommandHandler getHandler(final int action) {
        CommandHandler handler;
        if (!handlers.containsKey(action)) {
            Logger.log("NetInOutHandlerManager.java", "Can not find handler ref to action: " + action + " in handlers map.");
            handler = null;
        } else {
            handler = (CommandHandler) handlers.get(action);
        }
        return handler;
    }
}
