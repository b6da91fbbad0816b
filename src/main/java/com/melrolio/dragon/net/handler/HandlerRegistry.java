/*
 * Maps integer action codes to the CommandHandler that builds and parses each kind of server
 * message. registerAll fills one static map from the shared handler instances held in the holder
 * classes, such as MissionHandlers and PetHandlers. getHandler later looks a code up, so
 * registerAll must run before any lookup. Until it runs the map is empty, and every lookup logs a
 * miss and returns null. When a code is registered twice, register logs it and the later handler
 * replaces the earlier one.
 */
package com.melrolio.dragon.net.handler;

import java.util.HashMap;

import com.melrolio.util.Logger;

public class HandlerRegistry {
    /**
     * A raw HashMap: int codes are autoboxed to Integer keys, and values come back as Object, so
     * getHandler has to cast them to CommandHandler.
     */
    private static final HashMap handlers = new HashMap();

    /**
     * Each call re-registers every code, so calling it a second time logs an "already in handlers
     * map" line for each code but leaves the same handlers in place.
     */
    public static void registerAll() {
        register(202, CommandRegistry.versionCommand);
        register(203, CommandRegistry.notifConfirmCommand);
        // Some codes are written in hex. They are ordinary int keys, so 0x4B1 is the same key as
        // 1201, and it clashes with any decimal registration of 1201.
        register(0x4B1, CommandRegistry.playerInfoCommand);
        register(1220, CommandRegistry.playerStatsCommand);
        register(1211, CommandRegistry.petInfoCommand);
        register(0x515, CommandRegistry.regionSelectCommand);
        register(0x517, CommandRegistry.regionListCommand);
        register(0x44F, CommandRegistry.loginCommand);
        register(1107, CommandRegistry.md5ListCommand);
        register(11712, PetJsonParser.TRAINER_SYNC);
        register(11701, PetJsonParser.PET_RENAME);
        register(11713, PetJsonParser.PET_NAME_SYNC);
        register(1801, ResponseParsers.packageHandler);
        register(1802, ResponseParsers.useItemHandler);
        register(1853, ResponseParsers.buyCellHandler);
        register(1806, ResponseParsers.expandPackageHandler);
        register(1807, ResponseParsers.moneyHandler);
        register(1804, ResponseParsers.shopPackageHandler);
        register(1854, ResponseParsers.shopVersionHandler);
        register(1852, ResponseParsers.buyItemHandler);
        register(1808, ResponseParsers.shopHandler);

        register(1206, PetJsonParser.RANK_LIST);
        register(11706, PetJsonParser.PET_INFO);
        register(11707, PetJsonParser.PET_SLOT);
        register(1803, PetJsonParser.FREE_MONEY_ITEM);
        register(1218, PetJsonParser.STANDALONE);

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
        register(1205, SceneProgressHandler.bigSceneHandler);
        register(1210, SceneProgressHandler.bigScenePveScoreHandler);
        register(0x651, SceneProgressHandler.checkReviveForceHandler);
        register(1616, SceneProgressHandler.sceneHandler);
        register(1207, SceneProgressHandler.bossCooldownHandler);
        register(1208, SceneProgressHandler.coolingTimeHandler);

        register(11702, PetHandlers.petTrainListHandler);
        register(11703, PetHandlers.petTrainHandler);
        register(11704, PetHandlers.petTrainSpeedupHandler);
        register(11714, PetHandlers.petExpHandler);
        register(11705, PetHandlers.petCreateHandler);

        register(1901, MissionHandlers.missionListHandler);
        register(1903, MissionHandlers.missionDetailHandler);
        register(0x770, MissionHandlers.achievementHandler);
        register(0x771, MissionHandlers.playerInfoHandler);
        // 0xF17B1 is 989105 in decimal, far outside the ranges used by the other codes here.
        register(0xF17B1, MissionHandlers.registerHandler);
        register(1217, MissionHandlers.changePasswordHandler);

        register(1221, PvpHandlers.pvpSyncHandler);
        register(1222, PvpHandlers.pvpRequestHandler);
        register(1223, CommandRegistry.urlOpenCommand);

        register(1403, RoomResponses.roomListHandler);
        register(1304, RoomResponses.lobbyTypeHandler);
        register(1401, RoomResponses.createRoomHandler);
        register(1504, RoomResponses.roomRefreshHandler);
        register(1503, RoomResponses.noParamAHandler);
        register(1402, RoomResponses.joinRoomHandler);
        register(1405, RoomResponses.leaveRoomHandler);
        register(1511, RoomResponses.friendNameHandler);
        register(1404, RoomResponses.noParamBHandler);
        register(1505, RoomResponses.noParamDHandler);
        register(1506, RoomResponses.noParamEHandler);
        register(1507, RoomResponses.noParamGHandler);
        register(1509, RoomResponses.kickSlotHandler);
        register(1500, RoomResponses.noParamCHandler);
        register(1501, RoomResponses.readyHandler);
        register(1600, RoomResponses.skillListHandler);
        register(1602, RoomResponses.moveHandler);
        register(1604, RoomResponses.skillHandler);
        register(1601, RoomResponses.attackHandler);
        register(1603, RoomResponses.hpSyncHandler);
        register(1607, RoomResponses.actionIndexHandler);
        register(1619, RoomResponses.noParamSendHandler);
        register(1606, RoomResponses.damageReportHandler);
        register(1610, RoomResponses.battleResultHandler);
        register(1613, RoomResponses.noParamHHandler);

        register(1105, SceneProgressHandler.cashHandler);
        register(1612, SceneProgressHandler.battleResultHandler);
        register(1614, SceneProgressHandler.moneyHandler);
        register(1615, SceneProgressHandler.cashMoneyCostHandler);
        // Code 1618 goes to RoomResponses, while its neighbours 1612 to 1615 go to
        // SceneProgressHandler, so the handler class cannot be told from the code range.
        register(1618, RoomResponses.slotHandler);

        register(801, ChatCommandHandler.chatVersionCommand);
        register(802, ChatCommandHandler.chatSyncCommand);
        register(805, ChatCommandHandler.chatSendCommand);

        register(11709, AdventureListHandler.plainAdventureHandler);
        register(11710, AdventureListHandler.petAdventureHandler);
        register(11711, AdventureListHandler.mapAdventureHandler);

        register(2003, ResponseHandlers.firstHandler);
        register(2016, ResponseHandlers.thirdHandler);
        register(2006, ResponseHandlers.fourthHandler);
        register(2004, ResponseHandlers.secondHandler);
        register(2013, ResponseHandlers.fifthHandler);
        register(2005, ResponseHandlers.sixthHandler);
        register(2014, ResponseHandlers.seventhHandler);
        register(2015, ResponseHandlers.eighthHandler);
        register(2009, ResponseHandlers.ninthHandler);
        register(2010, ResponseHandlers.tenthHandler);
        register(2011, ResponseHandlers.eleventhHandler);
        register(2012, ResponseHandlers.twelfthHandler);
        register(2007, ResponseHandlers.thirteenthHandler);
        register(2008, ResponseHandlers.fourteenthHandler);
        register(2001, ResponseHandlers.fifteenthHandler);
        register(2002, ResponseHandlers.sixteenthHandler);

        // Code 1212 maps to the handler that ResponseHandlers names as its fallback. It is an
        // ordinary entry, and getHandler does not return it for unknown codes.
        register(1212, ResponseHandlers.fallbackHandler);

        register(1715, InAppItemConfig.inAppItemCommand);
        register(1716, InAppItemConfig.purchaseCommand);
    }

    /**
     * A duplicate code is only logged, never rejected: the put below still overwrites the old
     * entry, so the last registration wins.
     */
    public static void register(final int action, final CommandHandler handler) {
        if (handlers.containsKey(action)) {
            Logger.log("NetInOutHandlerManager.java", "action: " + action + " already in handlers map.");
        }
        handlers.put(action, handler);
    }


    /**
     * Callers must check for null. An unregistered code is logged and yields null instead of
     * throwing.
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
