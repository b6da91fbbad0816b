/*
 * Runs the main screen's item features under Robolectric against ServerStandIn's State: warehouse,
 * dragon roster and detail, shop, purchase, eyrie training, synthesis, magic matrix and adventure.
 * Before each test, toMain logs in and keeps the State in st and its first account's player in p.
 * Tests change p while holding st's lock, tap through Host, then use until to run the app until
 * the server State and the client GameState agree. Tests whose names start with magicGuide stop at
 * the channel list so they can change the player before enter finishes the login. After each test
 * the billing service is set back to unpaid.
 */
package com.melrolio.dragon.activities.dragoninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.adventure.AdventureMainActivity;
import com.melrolio.dragon.activities.adventure.ExploreResultDialog;
import com.melrolio.dragon.activities.dragoneyrie.EyrieMainActivity;
import com.melrolio.dragon.activities.login.GameStoryActivity;
import com.melrolio.dragon.activities.login.LoginFlow;
import com.melrolio.dragon.activities.magicmatrix.MagicMatrixMainActivity;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.dragon.activities.news.NewsDetailActivity;
import com.melrolio.dragon.activities.purchase.PurchaseMainActivity;
import com.melrolio.dragon.activities.shop.ShopMainActivity;
import com.melrolio.dragon.activities.synthesis.SynthesisMainActivity;
import com.melrolio.dragon.activities.warehouse.WarehouseMainActivity;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.DiscountTag;
import com.melrolio.extendui.FadableImgButton;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerStandIn;
import standin.server.State;

/** Dragons, bag, shop and purchase jobs from the main screen's buttons, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
    /**
     * TestName lets toMain choose its path by the name of the method about to run.
     */
    @Rule
    public TestName name = new TestName();
    private Host host;
    private State st;
    private State.Player p;

    @Before
    public void toMain() throws Exception {
        host = new Host(new File("target/screens"), false);
        if (name.getMethodName().startsWith("magicGuide"))
            LoginFlow.toChannels(host); // the test sets the guide before the main screen loads it
        else
            LoginFlow.toMain(host);
        st = ServerStandIn.state();
        // This relies on the login having created exactly one account, whose player is the app's.
        p = st.accountsByName.values().iterator().next().player;
    }

    /** The rest of LoginFlow.toMain: the first channel, the story, and the main screen with the news closed. */
    private void enter() throws Exception {
        host.tap("listChannel");
        host.run(1000);
        while (host.current() instanceof GameStoryActivity)
            host.tap("storyBg");
        // 70 passes of 500 ms give the news about 35 s to appear; it is closed each time it shows,
        // and the loop always runs its full length.
        for (int k = 0; k < 70; k++) { // the news opens over it, sooner or later
            host.run(500);
            if (host.current() instanceof NewsDetailActivity)
                host.back();
        }
        for (int k = 0; k < 4 && host.dialog() != null; k++) // the notice over the main screen
            host.back();
        host.waitFor(MainActivity.class, 1000);
    }

    @After
    public void unpaid() throws Exception {
        // The paid flag is static, so it is reset after each test to keep a paid purchase from
        // carrying into the next test.
        MarketBillingService.setPaid(false);
    }

    /** Runs the app until the condition holds (30 s of real time at most). */
    private void until(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            host.run(100);
        // Checking once more after the loop makes a timeout fail here, with the condition still
        // false.
        assertTrue(condition.getAsBoolean());
    }

    private static View in(View root, String idName) {
        // Looks the id up by name in the app package, so rows can be searched with the same names
        // Host.tap uses; a missing view fails with that name as the message.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.melrolio.dragon");
        View v = root.findViewById(id);
        assertNotNull(idName, v);
        return v;
    }

    /** A tap on a view found in a row, as Host.tap does for views found by id. */
    private void click(View v) throws Exception {
        // performClick returns false when no click listener runs, and then a down and up touch
        // pair at (1,1), 50 ms apart, is sent instead.
        if (!v.performClick()) {
            // A FadableImgButton takes its touches on its inner image view.
            View target = v instanceof FadableImgButton ? ((FadableImgButton) v).getImageView() : v;
            long t = SystemClock.uptimeMillis();
            target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // 300 ms lets the app react before the test's next step.
        host.run(300);
    }

    private boolean shows(String text) {
        return host.texts().contains(text);
    }

    private static String text(String key) {
        return com.melrolio.dragon.GameTextManager.getText(RuntimeEnvironment.getApplication(), key);
    }

    private static String text(int res, Object... args) {
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    private int bagCount(int itemId) {
        // Adds up getPosition() of each bag stack with that item id; the tests compare the sum
        // with item counts, such as 1 box before it is used and 0 after.
        int n = 0;
        for (ItemStack s : GameState.getInstance().getBag().getItems())
            if (s.getItemId() == itemId)
                n += s.getPosition();
        return n;
    }

    /** Raises the player's level on the server; the level-up push makes the app reload the player (1201). */
    private void levelUp(int level) throws Exception {
        synchronized (st) {
            // Adds 1000 exp at a time until the server level is reached, then waits for the client
            // to show at least that level.
            while (p.level < level)
                st.addExp(p, 1000);
        }
        until(() -> GameState.getInstance().getPlayerInfo().getLevel() >= level);
        host.run(1000);
        while (host.dialog() != null) // the level-ups one over the other
            host.tap("btnOk");
    }

    @Test
    public void warehouseUsesABoxAndSellsItems() throws Exception {
        // One 801502 and four 700801 are added under the lock before the warehouse loads the bag.
        synchronized (st) {
            st.addItem(p, 801502, 1);
            st.addItem(p, 700801, 4);
        }
        host.tap("btnWarehouse");
        WarehouseMainActivity w = host.waitFor(WarehouseMainActivity.class, 5000);
        // Waiting for the box in the client bag also ensures the grid has a child at the box's
        // index.
        until(() -> bagCount(801502) == 1);
        ViewGroup grid = (ViewGroup) host.find("gridItems");
        // The grid child index equals the item's index in the client bag list.
        int box = GameState.getInstance().getBag().getItems().indexOf(GameState.getInstance().getBag().findItem(801502));
        click(grid.getChildAt(box));
        host.tap("btnItemUse");
        until(() -> host.texts().stream().anyMatch(t -> t.endsWith(" X 1 "))); // the drop
        assertEquals(0, bagCount(801502));
        host.tap("btnOpenBoxResultOk");

        int gold = p.gold;
        host.run(1000);
        int gem = GameState.getInstance().getBag().getItems().indexOf(GameState.getInstance().getBag().findItem(700801));
        click(((ViewGroup) host.find("gridItems")).getChildAt(gem));
        host.tap("btnItemSell");
        // btnInc raises the amount to sell from 1 to 2, so the 4 gems become 2.
        host.tap("btnInc");
        host.tap("btnConfirmSell");
        until(() -> bagCount(700801) == 2);
        assertTrue(p.gold > gold);
        // After the sale the client's gold must equal the server's.
        assertEquals(p.gold, GameState.getInstance().getPlayerInfo().getGold());
        // The sale leaves the warehouse as the current screen.
        assertTrue(w == host.current());
    }

    @Test
    public void rosterHatchesAFullEggSetsTheFighterAndOpensTheDetail() throws Exception {
        // Types are taken in keySet order: types[1] gets a full egg's fragments and types[2] only
        // 3, so the grid shows the current dragon and two eggs, 3 rows.
        Integer[] types = st.dragonTypes.keySet().toArray(new Integer[0]);
        String first = p.usingPet;
        synchronized (st) {
            p.fragments.put(types[1], State.EGG_FRAGMENTS);
            p.fragments.put(types[2], 3);
        }
        host.tap("btnDragon");
        host.waitFor(DragonInfoMainActivity.class, 5000);
        ViewGroup grid = (ViewGroup) host.find("layoutItemGrid");
        until(() -> grid.getChildCount() == 3);
        click(in(grid.getChildAt(2), "btnItem")); // an egg that is not full
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("Dragon untreated text")));
        host.tap("btnOk");
        // Row 1, the full egg, hatches: the server and the client each gain a second dragon, and
        // the grid still has 3 rows.
        click(in(grid.getChildAt(1), "btnItem"));
        until(() -> p.pets.size() == 2 && GameState.getDragonsByName().size() == 2 && grid.getChildCount() == 3);
        host.run(4000);
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("Received pet text ")));
        host.tap("btnOk");
        // Hatching made the new dragon the fighter, so usingPet changed.
        assertFalse(first.equals(p.usingPet));
        int mine = 0; // rows follow the dragon map
        // mine counts the dragons before the first one in map order: 0 if it comes first,
        // otherwise 1, which gives its row.
        for (Object d : GameState.getDragonsByName().values())
            if (!((DragonEntity) d).getName().equals(first))
                mine++;
            else
                break;
        click(in(grid.getChildAt(mine), "btnFight"));
        int fighter = mine; // the roster shows the new fighter at once, and the other one rests
        until(() -> first.equals(p.usingPet) && in(grid.getChildAt(fighter), "btnFight").getVisibility() == View.GONE);
        // 1 - fighter is the other dragon's row, since only rows 0 and 1 hold dragons.
        assertEquals(View.VISIBLE, in(grid.getChildAt(1 - fighter), "btnFight").getVisibility());
        assertEquals(first, GameState.getInstance().getPlayerInfo().getNickname()); // the name the battle looks up
        click(in(grid.getChildAt(mine), "btnItem"));
        DragonInfoDetailActivity detail = host.waitFor(DragonInfoDetailActivity.class, 5000);
        assertEquals(first, detail.getIntent().getStringExtra("CurrentDragonName"));
    }

    @Test
    public void shopListsItemsAndBuysACount() throws Exception {
        host.tap("btnShop");
        host.waitFor(ShopMainActivity.class, 5000);
        GridView grid = (GridView) host.find("itemGrid");
        until(() -> grid.getChildCount() > 0); // the list came with code 611
        int gold = p.gold, items = bagTotal();
        // Opens items from the first one on until one whose buy bar allows at least 2, cancelling
        // each earlier dialog first.
        for (int k = 0; k == 0 || ((SeekBar) host.find("seekBuyNum")).getMax() < 2; k++) { // an item sold two at once
            if (k > 0)
                host.tap("btnCancel");
            click(in(grid.getChildAt(k), "btnItem"));
        }
        // Inc then Dec returns to 1, which tests both buttons before the count is set to 2.
        host.tap("btnInc");
        host.tap("btnDec");
        assertEquals("1", ((TextView) host.find("labelBuyNum")).getText().toString());
        host.tap("btnInc");
        int count = 2;
        assertEquals("2", ((TextView) host.find("labelBuyNum")).getText().toString());
        host.tap("btnConfirmBuy");
        host.tap("btnConfirmBuy");
        until(() -> shows(text(R.string.Shop_BuySucceed)));
        // The server bag grows by exactly the 2 bought.
        assertEquals(items + count, bagTotal());
        assertTrue(p.gold < gold);
        until(() -> GameState.getInstance().getPlayerInfo().getGold() == p.gold);
        host.tap("btnOk");
        // Switching to the honour tab must change the number of listed items.
        int hot = grid.getAdapter().getCount();
        host.tap("btnHornor");
        assertTrue(grid.getAdapter().getCount() != hot); // the honour tab lists other items
    }

    private int bagTotal() {
        // Sums the counts of the server bag while holding st's lock.
        synchronized (st) {
            return p.bag.values().stream().mapToInt(c -> c.count).sum();
        }
    }

    private void tapFirstProduct() throws Exception {
        // Opens the purchase screen, waits for its product rows, and taps Buy on the first one,
        // then runs 1 s for the result.
        host.tap("btnRecharge");
        host.waitFor(PurchaseMainActivity.class, 5000);
        ViewGroup list = (ViewGroup) host.find("listProducts");
        until(() -> list.getChildCount() > 0);
        host.run(500);
        click(in(list.getChildAt(0), "btnBuy"));
        host.run(1000);
    }

    @Test
    public void purchaseLeftUnpaidBuysNothing() throws Exception {
        int crystals = p.crystals;
        tapFirstProduct();
        assertTrue(host.current() instanceof PurchaseMainActivity);
        assertFalse(shows(text(R.string.complete_buy_coins_sucessful)));
        // No order reached the server.
        assertTrue(st.orders.isEmpty());
        assertEquals(crystals, p.crystals);
        assertEquals(crystals, GameState.getInstance().getPlayerInfo().getCrystals());

        ViewGroup list = (ViewGroup) host.find("listProducts");
        assertFalse(tag(list, "60").isShown()); // no bonus
        DiscountTag tag = tag(list, "300"); // and 30 more
        // The 300 tag must be laid out with a size, because drawn makes a bitmap of exactly that
        // size.
        assertTrue(tag.isShown() && tag.getWidth() > 0 && tag.getHeight() > 0);
        Bitmap shown = drawn(tag);
        tag.setText("+10%");
        // Setting "+10%" leaves the pixels the same, so the tag already showed "+10%"; clearing
        // the text changes them, which shows the text is drawn.
        assertTrue(shown.sameAs(drawn(tag)));
        tag.setText(null);
        assertFalse(shown.sameAs(drawn(tag))); // the text is drawn on the tag
    }

    /** The discount tag of the product row with that many crystals. */
    private static DiscountTag tag(ViewGroup list, String crystals) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) in(list.getChildAt(i), "iapCoin")).getText().toString().equals(crystals))
                return (DiscountTag) in(list.getChildAt(i), "iapDiscount");
        // When no row has that crystal count, the test fails with the count as the message.
        throw new AssertionError(crystals);
    }

    private static Bitmap drawn(View v) {
        // Renders the view into a new ARGB_8888 bitmap of its laid-out size so two states can be
        // compared pixel by pixel.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void purchasePaidSendsTheOrderAndReloadsTheCrystals() throws Exception {
        int crystals = p.crystals;
        // setPaid(true) makes billing report the purchase as paid; unpaid resets it after the
        // test.
        MarketBillingService.setPaid(true);
        tapFirstProduct();
        until(() -> shows(text(R.string.complete_buy_coins_sucessful)));
        // Exactly one order reached the server.
        assertEquals(1, st.orders.size());
        assertTrue(p.crystals > crystals);
        host.tap("btnOk");
        host.waitFor(MainActivity.class, 20000); // after 1201
        assertEquals(p.crystals, GameState.getInstance().getPlayerInfo().getCrystals());
        until(() -> shows(String.valueOf(p.crystals))); // the main screen's crystals
    }

    @Test
    public void eyrieTrainsStopsAndCollects() throws Exception {
        levelUp(5); // a level-up with a reward (95) reloads the player
        host.tap("btnEyrie");
        host.waitFor(EyrieMainActivity.class, 5000);
        // The eyrie shows 3 training options once loaded.
        until(() -> ((ViewGroup) host.find("layoutTrainOptions")).getChildCount() == 3);
        State.Pet pet = p.pets.get(p.usingPet);
        int gold = p.gold;
        host.tap("trainSlot0");
        click(in(host.find("layoutSlectDragonItem"), "btnDragonItem"));
        until(() -> pet.trainSlot == 0 && ((DragonEntity) GameState.getDragonsByName().get(pet.name)).getTrainSlot() == 0);
        // For example, a level-3 dragon pays 600 coins.
        assertEquals(gold - 200 * pet.level, p.gold); // the 60-minute option, 200 coins a level
        int crystals = p.crystals, exp = pet.exp;
        host.run(1000); // a second tap within a second is ignored
        host.tap("trainSlot0");
        host.tap("btnConfirmStopTrain");
        // Stopping early gives 100 exp and costs crystals.
        until(() -> pet.trainSlot == -1 && host.texts().stream().anyMatch(t -> t.startsWith("Get train exp text ") && t.endsWith(" 100")));
        assertTrue(p.crystals < crystals && pet.exp == exp + 100);
        host.tap("btnOk");

        host.tap("trainSlot1");
        click(in(host.find("layoutSlectDragonItem"), "btnDragonItem"));
        until(() -> pet.trainSlot == 1);
        synchronized (st) {
            pet.trainEnd = System.currentTimeMillis(); // the hour is over on the server ...
        }
        // idleFor moves the main looper's clock 61 minutes, one more than the hour, so the app's
        // timers treat the training as over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61)); // ... and in the app
        host.tap("trainSlot1");
        // exp + 200: 100 from the stopped training and 100 from this finished one.
        until(() -> pet.trainSlot == -1 && pet.exp == exp + 200);
        assertTrue(host.texts().stream().anyMatch(t -> t.startsWith("Get train exp text ") && t.endsWith(" 100")));
    }

    @Test
    public void detailUpgradesASkillWhenLevelAndGoldSuffice() throws Exception {
        State.Pet pet = p.pets.get(p.usingPet);
        synchronized (st) {
            pet.level = 20;
        }
        host.tap("btnDragon");
        host.waitFor(DragonInfoMainActivity.class, 5000);
        ViewGroup grid = (ViewGroup) host.find("layoutItemGrid");
        // The client must show level 20 before the detail opens, or the upgrade button would judge
        // by the old level.
        until(() -> grid.getChildCount() == 1 && ((DragonEntity) GameState.getDragonsByName().get(pet.name)).getLevel() == 20);
        click(in(grid.getChildAt(0), "btnItem"));
        host.waitFor(DragonInfoDetailActivity.class, 5000);
        assertTrue(host.texts().containsAll(Arrays.asList("Lv.1", "LV.20"))); // skill 2001's next level needs a level-20 dragon
        assertTrue(host.find("btnUpgradeOrLearn").isEnabled());
        int gold = p.gold;
        host.tap("btnUpgradeOrLearn");
        host.tap("btnConfirmUpgrade");
        until(() -> host.texts().containsAll(Arrays.asList("Lv.2", "LV.30")));
        assertTrue(pet.skills.contains(200102));
        // The upgrade costs 3 gold, and the client shows the same gold as the server.
        assertEquals(gold - 3, p.gold);
        assertEquals(p.gold, GameState.getInstance().getPlayerInfo().getGold());
        assertFalse(host.find("btnUpgradeOrLearn").isEnabled()); // level 30 is not reached
        host.tap("btnAttribute"); // a skill not learnt yet is offered at its first level
        assertTrue(host.texts().containsAll(Arrays.asList("LV.10", text(R.string.Dragoninfo_Learn))));
    }

    @Test
    public void synthesisMakesTheNextGemFromThree() throws Exception {
        levelUp(5);
        synchronized (st) {
            // Three 700801, the number one synthesis uses.
            st.addItem(p, 700801, 3);
        }
        host.tap("btnSynthetize");
        host.waitFor(SynthesisMainActivity.class, 5000);
        ViewGroup list = (ViewGroup) host.find("listItems");
        until(() -> list.getChildCount() > 0);
        host.tap("btnSynthesis"); // nothing picked
        assertTrue(shows(text(R.string.Synthetic_Msg_3)));
        host.tap("btnOk");
        int gold = p.gold;
        click(list.getChildAt(0)); // the gems (the revive card is no composite item)
        host.run(1000); // a second tap within a second is ignored
        host.tap("btnSynthesis");
        host.tap("btnOk");
        // The server holds one 700802, and the result dialog shows its name from the item
        // definitions.
        until(() -> st.countItem(p, 700802) == 1 && shows(ItemStack.create(700802, 1).getDefinition().getName())); // the result dialog
        // All three 700801 are used up.
        assertEquals(0, st.countItem(p, 700801));
        assertEquals(gold - 1000, p.gold); // the cost of a level-1 gem
    }

    @Test
    public void warehouseExpandsForCrystals() throws Exception {
        host.tap("btnWarehouse");
        host.waitFor(WarehouseMainActivity.class, 5000);
        // Capacity is read from the label's "/24" ending until the bag reply arrives.
        until(() -> ((TextView) host.find("labelCapacity")).getText().toString().endsWith("/24"));
        int crystals = p.crystals;
        host.tap("btnExpand");
        host.tap("btnOk");
        // One expansion raises capacity from 24 to 30, six slots, for 10 crystals.
        until(() -> ((TextView) host.find("labelCapacity")).getText().toString().endsWith("/30"));
        assertEquals(crystals - 10, p.crystals);
    }

    @Test
    public void magicMatrixPlacesAGemAndOpensAHole() throws Exception {
        levelUp(5);
        State.Pet pet = p.pets.get(p.usingPet);
        synchronized (st) {
            pet.level = 5; // holes 0 to 2 are within reach (magicMatrix.config)
            st.addItem(p, 700301, 1);
        }
        host.tap("btnMagic");
        host.waitFor(MagicMatrixMainActivity.class, 5000);
        // The matrix first opens a dialog to pick the dragon.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(in(host.find("layoutSlectDragonItem"), "btnDragonItem"));
        ViewGroup list = (ViewGroup) host.find("listItems");
        // The list holds one item: the 700301 added above.
        until(() -> list.getChildCount() == 1);
        click(list.getChildAt(0));
        int attack = pet.attack;
        host.tap("hole0"); // open: the gem goes in
        // Example: with attack 100 the shown value is 100 + (1000 + 50) / 100 = 110; the + 50
        // rounds to the nearest whole number.
        until(() -> pet.magic.get(0)[0] == 700301 && shows(String.valueOf(attack + (attack * 10 + 50) / 100))); // the gem's +10% attack (item data)
        assertEquals(0, st.countItem(p, 700301));
        int crystals = p.crystals;
        host.tap("hole2"); // reachable but shut: it opens for crystals
        // magic[2][1] becomes 1 when hole 2 opens.
        until(() -> pet.magic.get(2)[1] == 1 && shows(text(R.string.Magic_Msg_9)));
        // Opening the hole costs 10 crystals.
        assertEquals(crystals - 10, p.crystals);
    }

    @Test
    public void adventureSendsADragonAndBringsItBack() throws Exception {
        levelUp(6);
        synchronized (st) {
            st.addPet(p, st.dragonTypes.keySet().toArray(new Integer[0])[1]); // the fighter stays home
        }
        host.tap("btnDragon"); // the roster loads the new dragon
        host.waitFor(DragonInfoMainActivity.class, 5000);
        until(() -> GameState.getDragonsByName().size() == 2);
        host.back();
        host.waitFor(MainActivity.class, 5000);
        host.run(1000);
        host.tap("btnAdventure");
        host.waitFor(AdventureMainActivity.class, 5000);
        ViewGroup maps = (ViewGroup) host.find("layoutAdventures");
        until(() -> maps.getChildCount() > 0);
        click(maps.getChildAt(0));
        click(in(host.find("layoutSlectDragonItem"), "btnDragonItem"));
        // away is the pet that is not the fighter, the one the dialog sends out.
        State.Pet away = p.pets.values().stream().filter(x -> !x.name.equals(p.usingPet)).findFirst().get();
        until(() -> away.adventureMap != -1 && shows(text(away.name)));
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.matches("\\d\\d:[0-5]\\d:\\d\\d") && !t.equals("00:00:00"))); // its time left
        int gold = p.gold, crystals = p.crystals;
        host.run(1000);
        click(maps.getChildAt(0)); // back now, for crystals
        host.tap("btnConfirmSpeedUp");
        until(() -> ShadowDialog.getLatestDialog() instanceof ExploreResultDialog); // push 92
        assertEquals(-1, away.adventureMap);
        assertTrue(p.crystals < crystals);
        assertEquals(gold + 100, p.gold); // the first map's coins
        // The result dialog shows 50 exp and 100 coins, the coins matching gold + 100.
        assertEquals("50", ((TextView) host.find("labelExp")).getText().toString());
        assertEquals("100", ((TextView) host.find("labelFreeMoney")).getText().toString());
    }

    @Test
    public void magicGuideCompletesWithTheGuideGem() throws Exception {
        synchronized (st) {
            // Set before enter, because the main screen reads the guide state while it loads.
            p.tutor.put("MAGIC", 1); // only the magic guide is left, and the player may use the matrix
            p.level = 3;
        }
        enter();
        host.tap("btnMagic");
        host.waitFor(MagicMatrixMainActivity.class, 5000);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(in(host.find("layoutSlectDragonItem"), "btnDragonItem"));
        ViewGroup list = (ViewGroup) host.find("listItems");
        until(() -> list.getChildCount() == 1); // the guide's gem, though the bag holds none
        click(list.getChildAt(0));
        host.tap("hole0"); // the guide is completed (1211) instead of a gem being put in
        // The guide is marked done on the server with -1, and its text is shown.
        until(() -> p.tutor.get("MAGIC") == -1 && host.texts().stream().anyMatch(t -> t.startsWith("Guide magic 5")));
        assertEquals(0, p.pets.get(p.usingPet).magic.get(0)[0]); // no gem was asked for
    }
}
