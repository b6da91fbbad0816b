package com.melrolio.dragon.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.GameManager;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.ImageHelper;
import com.melrolio.dragon.activities.gameactivity.TreeMainActivity;
import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.net.handler.HandlerRegistry;
import com.melrolio.dragon.net.handler.SceneProgressHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.cocos2dx.lib.EngineStandIn;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the jobs rest on, through the model's own code after the splash has loaded the tables
 * (playerExp.txt, dragonExp.txt, item.item, map*.config, skill.dat, standalone.txt, tutorial.dat).
 * Server replies go through the registered handlers as NetPackage hands them over.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private Host host;

    @Before
    public void boot() throws Exception {
        host = new Host(new File("target/screens"), false);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
    }

    private static void reply(int action, String data, String request) throws Exception {
        HandlerRegistry.getHandler(action).apply(new ActionResponse(), new JSONObject(data), new JSONObject(request));
    }

    /** Main screen / dragon bars: level, exp in level and span come from the loaded exp tables. */
    @Test
    public void levelsAndExpBarsFollowTheExpTables() throws Exception {
        reply(1201, "{EMAIL:'', IS_CHANGE_USER_INFO:false, USER_NAME:'bob', FREE_MONEY:0, CASH_MONEY:0, EXP:1000,"
                + " LEVEL:4, USING_PET_NAME:'EVANGELION', IS_VIP:false, VIP_EXPIRE_SECS:0, IS_FIRST_TIME_LOGIN:false,"
                + " NOW_EXPLOIT:0, TOTAL_EXPLOIT:0, SERVER_ID:1, FORCE_COST:0, SECS_TO_MIDNIGHT:0, SERVER_TIME:0}", "{}");
        Player player = GameState.getInstance().getPlayerInfo();
        // playerExp.txt: level 4 spans 900..1600
        assertEquals(100, player.getLevelExp());
        assertEquals(700, player.getExpToNextLevel());
        assertEquals(124, player.getMaxEnergy());
        // a battle result total crosses several levels at once (2500, 3600, 4900, 6400)
        player.setPlayerExp(6500);
        assertEquals(9, player.getLevel());
        assertEquals(100, player.getLevelExp());
        assertEquals(1700, player.getExpToNextLevel());
        // past the last row the level stops rising
        player.setPlayerExp(95000);
        assertEquals(31, player.getLevel());

        // the fighter is the dragon named by USING_PET_NAME, not the user name
        DragonEntity dragon = (DragonEntity) GameState.getDragonsByName().get("EVANGELION");
        assertTrue(dragon.isOwnedByPlayer());
        DragonEntity other = new DragonEntity();
        other.setName("bob");
        assertFalse(other.isOwnedByPlayer());

        // dragonExp.txt: level 2 spans 100..300; +1000 exp passes 300, 600, 1000
        dragon.setLevel(2);
        dragon.setExp(150);
        assertEquals(50, dragon.getExpInLevel());
        assertEquals(200, dragon.getExpToNextLevel());
        reply(11714, "{EXP:1000}", "{PET:'EVANGELION'}");
        assertEquals(5, dragon.getLevel());
        assertEquals(150, dragon.getExpInLevel());
        assertEquals(500, dragon.getExpToNextLevel());
    }

    /** Synthesis, tasks and the revive card count the bag by item id over all cells. */
    @Test
    public void bagCountsOneItemOverAllItsCells() throws Exception {
        reply(1801, "{PACKAGE_INFO:{PACKAGE_CELL_COUNT:20, PACKAGE_USING_CELL_COUNT:4, PACKAGE_USING_CELL_LIST:["
                + "{CELL_INDEX:0, ITEM_INFO:{ID:700101, COUNT:2, EXPIRE_TIME:''}},"
                + "{CELL_INDEX:1, ITEM_INFO:{ID:801901, COUNT:5, EXPIRE_TIME:''}},"
                + "{CELL_INDEX:4, ITEM_INFO:{ID:700101, COUNT:1, EXPIRE_TIME:''}},"
                + "{CELL_INDEX:6, ITEM_INFO:{ID:123456, COUNT:1, EXPIRE_TIME:''}}]}}", "{}");
        Inventory bag = GameState.getInstance().getBag();
        assertEquals(20, bag.getMaxSlots());
        // SynthesisMainActivity needs 3 of the centre item: 2 + 1 in two cells
        assertEquals(3, bag.countOf(ItemStack.create(700101, 1)));
        assertEquals(5, bag.countOfType(801901));
        assertEquals(0, bag.countOfType(700102));
        ItemStack card = bag.findItem(801901);
        assertEquals(1, card.getQuantity());
        assertSame(GameState.getItemDefinitions().get(801901), card.getDefinition());
        // an id the item table lacks still counts, under a bare definition
        assertEquals(1, bag.countOfType(123456));
        assertNull(bag.findItem(700102));

        reply(1801, "{PACKAGE_INFO:{PACKAGE_CELL_COUNT:20, PACKAGE_USING_CELL_COUNT:0}}", "{}");
        assertEquals(0, GameState.getInstance().getBag().countOfType(700101));
    }

    /** Standalone: stars of each stage add up per subject; clearing a subject's last stage opens the next. */
    @Test
    public void standaloneProgressBuildsTheSubjectList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList subjects = GameState.getSubjectList();
        assertEquals(8, subjects.size());
        for (int i = 0; i < 8; i++) {
            TimerConfig subject = (TimerConfig) subjects.get(i);
            assertEquals(i + 1, subject.getCooldown());
            assertEquals(45, subject.getInterval());
            assertEquals(0, subject.getRepeat());
            assertEquals("subject " + (i + 1), i == 0, subject.isRunning());
        }

        // standalone.txt pve20101e needs 1100/2200/3300 points per star
        win("pve20101e", 2500, context);
        assertEquals(2, ((BattleState) GameState.getBuffMap().get("pve20101e")).getScore());
        assertTrue(((BattleState) GameState.getBuffMap().get("pve20102e")).isPaused());
        assertEquals(2, ((TimerConfig) subjects.get(0)).getRepeat());
        assertFalse(((TimerConfig) subjects.get(1)).isRunning());

        win("pve20115e", 99999, context);
        win("pve20101e", 1100, context); // a worse replay keeps the best score
        assertTrue(((BattleState) GameState.getBuffMap().get("pve20201e")).isPaused());
        assertEquals(5, ((TimerConfig) subjects.get(0)).getRepeat());
        assertTrue(((TimerConfig) subjects.get(1)).isRunning());
        assertFalse(((TimerConfig) subjects.get(2)).isRunning());
        assertFalse(((TimerConfig) subjects.get(7)).isRunning());

        // the next start rebuilds the list from the saved progress
        GameState.setBuffMap(new LinkedHashMap());
        assertTrue(GameManager.loadStandaloneScene(context));
        assertEquals(5, ((TimerConfig) GameState.getSubjectList().get(0)).getRepeat());
        assertTrue(((TimerConfig) GameState.getSubjectList().get(1)).isRunning());
    }

    private static void win(String stage, int points, Context context) {
        GameState.getInstance().setProgress((BattleState) GameState.getBuffMap().get(stage));
        CharacterStats result = new CharacterStats();
        result.setWin(true);
        result.setScore(points);
        GameState.getInstance().setBattleResult(result);
        GameManager.updateProgress(context);
    }

    /** PvE: the revive card cost sent to the engine is the stage's map id; the 1617 reply gives cards and key. Tree: its own cost. */
    @Test
    public void reviveCostComesFromTheStageMapAndTheServer() throws Exception {
        reply(1617, "{CHECK:4711, REVIVE_ITEM:7, FORCE_COST:10}", "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dragon.class);
        intent.putExtra("GAME_MODE", 0);
        intent.putExtra("GAME_MAP", "pve512e");
        host.start(Dragon.class, intent);
        JSONObject start = null;
        for (int t = 0; t < 100 && start == null; t++) {
            host.run(100);
            String data = EngineStandIn.lastJavaData(3000);
            if (data != null && new JSONObject(data).optString("GAME_MAP").equals("pve512e"))
                start = new JSONObject(data);
        }
        assertNotNull("no start data for pve512e", start);
        assertEquals(5, start.getInt("REVIVE_ITEM_COST"));
        assertEquals(7, start.getInt("REVIVE_ITEM_OWNS"));
        WorldState revive = GameState.getInstance().getReviveCard();
        assertEquals(5, revive.getReviveCost());
        assertEquals(4711, revive.getReviveKey());

        // tree (2006): LEVEL is the player's tree level, REVIVE_COST the speed-up price, REVIVE_CD the wait
        reply(2006, "{INFO:{MAX_LEVEL:30, LEVEL:6, STATE:2, FREE_MONEY:0, NOW_LEAF:0, NOW_CIRRUS:0, DEAD_COUNT:1,"
                + " REVIVE_COST:12, REVIVE_CD:86400, LEAF:3, CIRRUS:4, CD:0, LEVEL_PASS_COUNT:[{LEVEL:5, COUNT:2}, {LEVEL:6, COUNT:0}, {LEVEL:7, COUNT:0}]}}", "{}");
        Task tree = GameState.getInstance().getTeamInfo();
        assertEquals(6, tree.getCount());
        assertEquals(12, tree.getProgress());
        assertTrue(tree.hasBonusTime());
        assertEquals(TaskState.FAILED, tree.getState());
        // the tree screen lays the levels out two to a row and marks the last rows by the row count
        host.start(TreeMainActivity.class, null);
        assertEquals(2, Formation.slotCount);
        host.current().finish();
        host.run(300);
        host.current().finish();
        host.run(300);
    }

    /** Stage lists, skills, tutorial rows and server lists each land where their readers look. */
    @Test
    public void tablesAndListsLandWhereTheirReadersLook() throws Exception {
        // stage lists (map3.config) are PveStages named by map and stage, locked until the server says
        ArrayList stages = GameState.getSkillList(3);
        assertEquals(GameState.getScene("map3.config").getCount(), stages.size());
        assertEquals("pve301e", ((PveStage) stages.get(0)).getSceneId());
        for (Object stage : stages)
            assertEquals(StageState.LOCK, ((PveStage) stage).getState());
        SceneProgressHandler.applySceneRecords(new JSONObject(
                "{PVE_SCENE_RECORD_LIST:[{SCENE_ID:'pve301e', STATE:1, TIMES:0, TIMES_LIMIT:5}]}"), 3);
        assertEquals(StageState.WILL_OPEN, ((PveStage) stages.get(1)).getState());
        // skills are a table of their own
        assertFalse(GameState.getQuestMap().isEmpty());
        for (Object skill : GameState.getQuestMap().values())
            assertTrue(skill instanceof UnitTemplate);
        // a map that did not load gives an empty list, not an error
        assertEquals(0, GameState.getScene("map99.config").getEntries().size());

        // tutorial rows may end after column 10
        assertFalse(GameState.getFriendList().isEmpty());
        GuideStep step = GuideStep.parse("7\t1\tF\tN/A\tN/A\tN/A\tN/A\tN/A\tN/A\tGuide_Battle_1");
        assertEquals(7, step.getId());

        // strangers (1754) and the player-info missions (1905) are separate lists
        reply(1754, "{STRANGER_LIST:[{USER_NAME:'amy', LEVEL:3, IS_ONLINE:true}]}", "{}");
        reply(1905, "{MAP_CD:0, MISSION_INFO:[]}", "{}");
        assertEquals("amy", ((Notice) GameState.getInstance().getRandomFriends().get(0)).getText());
        assertTrue(GameState.getInstance().getMissionList().get(0) instanceof StageGroup);

        // coin packs (1715): each keeps its icon and description, the last pack is shown first
        reply(1715, "{CONFIG:[{SKU:'a', NAME:'A', DESC:'da', COST:'1', COIN:10},"
                + " {SKU:'b', NAME:'B', DESC:'db', COST:'2', COIN:20}, {SKU:'c', NAME:'C', DESC:'dc', COST:'3', COIN:30}]}", "{}");
        ArrayList packs = GameState.getInstance().getBuyCoinList();
        LocalizedStrings first = (LocalizedStrings) packs.get(0);
        assertEquals(30, first.getWidth());
        assertEquals(ImageHelper.findDrawableId("buycoins_coins_3"), first.getSortOrder());
        assertEquals("dc", first.getLocalizedText());
        assertEquals(ImageHelper.findDrawableId("buycoins_coins_1"), ((LocalizedStrings) packs.get(1)).getSortOrder());
    }
}
