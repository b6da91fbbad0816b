package com.melrolio.dragon.activities.dragoninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.MarketBillingService;
import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.adventure.AdventureMainActivity;
import com.melrolio.dragon.activities.dragoneyrie.EyrieMainActivity;
import com.melrolio.dragon.activities.login.GameStoryActivity;
import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.activities.login.LoginSelectChannelActivity;
import com.melrolio.dragon.activities.login.LoginSelectServerActivity;
import com.melrolio.dragon.activities.magicmatrix.MagicMatrixMainActivity;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.dragon.activities.purchase.PurchaseMainActivity;
import com.melrolio.dragon.activities.shop.ShopMainActivity;
import com.melrolio.dragon.activities.synthesis.SynthesisMainActivity;
import com.melrolio.dragon.activities.warehouse.WarehouseMainActivity;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.extendui.FadableImgButton;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerStandIn;
import standin.server.State;

/** Dragons, bag, shop and purchase jobs from the main screen's buttons, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
    private Host host;
    private State st;
    private State.Player p;

    @Before
    public void toMain() throws Exception {
        host = new Host(new File("target/screens"), false);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
        host.run(2000);
        host.tap("btnStartGame");
        host.waitFor(LoginSelectServerActivity.class, 90000);
        host.tap("Recommend_Server");
        host.waitFor(LoginSelectChannelActivity.class, 90000);
        host.run(3000);
        host.tap("listChannel");
        host.run(3000);
        for (int k = 0; k < 4 && host.current() instanceof GameStoryActivity; k++) host.tap("storyBg");
        host.run(3000);
        for (int k = 0; k < 3 && !(host.current() instanceof MainActivity); k++) host.back();
        host.waitFor(MainActivity.class, 90000);
        for (int k = 0; k < 6; k++) { // the notice of the day
            host.run(1000);
            if (!(host.current() instanceof MainActivity))
                host.back();
        }
        st = ServerStandIn.state();
        p = st.accountsByName.values().iterator().next().player;
    }

    @After
    public void unpaid() {
        MarketBillingService.setPaid(false);
    }

    /** Runs the app until the condition holds (20 s of real time at most). */
    private void until(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            host.run(100);
        assertTrue(condition.getAsBoolean());
    }

    private static View in(View root, String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.melrolio.dragon");
        View v = root.findViewById(id);
        assertNotNull(idName, v);
        return v;
    }

    /** A tap on a view found in a row, as Host.tap does for views found by id. */
    private void click(View v) throws Exception {
        if (!v.performClick()) {
            View target = v instanceof FadableImgButton ? ((FadableImgButton) v).getImageView() : v;
            long t = SystemClock.uptimeMillis();
            target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        host.run(300);
    }

    private boolean shows(String text) {
        return host.texts().contains(text);
    }

    private static String text(int res, Object... args) {
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    private int bagCount(int itemId) {
        int n = 0;
        for (ItemStack s : GameState.getInstance().getMap().getItems())
            if (s.getItemId() == itemId)
                n += s.getPosition();
        return n;
    }

    /** Raises the player's level on the server; the level-up push makes the app reload the player (1201). */
    private void levelUp(int level) throws Exception {
        synchronized (st) {
            while (p.level < level)
                st.addExp(p, 1000);
        }
        until(() -> GameState.getInstance().getPlayerInfo().getLevel() >= level);
        host.run(1000);
        while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            host.tap("btnOk");
    }

    @Test
    public void warehouseUsesABoxAndSellsItems() throws Exception {
        synchronized (st) {
            st.addItem(p, 801502, 1);
            st.addItem(p, 700801, 4);
        }
        host.tap("btnWarehouse");
        WarehouseMainActivity w = host.waitFor(WarehouseMainActivity.class, 5000);
        until(() -> bagCount(801502) == 1);
        ViewGroup grid = (ViewGroup) host.find("gridItems");
        int box = GameState.getInstance().getMap().getItems().indexOf(GameState.getInstance().getMap().findItem(801502));
        click(grid.getChildAt(box));
        host.tap("btnItemUse");
        until(() -> bagCount(801502) == 0);
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.endsWith(" X 1 "))); // the drop
        host.tap("btnOpenBoxResultOk");

        int gold = p.gold;
        int gem = GameState.getInstance().getMap().getItems().indexOf(GameState.getInstance().getMap().findItem(700801));
        click(((ViewGroup) host.find("gridItems")).getChildAt(gem));
        host.tap("btnItemSell");
        host.tap("btnInc");
        host.tap("btnConfirmSell");
        until(() -> bagCount(700801) == 2);
        assertTrue(p.gold > gold);
        assertEquals(p.gold, GameState.getInstance().getPlayerInfo().getGold());
        assertTrue(w == host.current());
    }

    @Test
    public void rosterHatchesAFullEggSetsTheFighterAndOpensTheDetail() throws Exception {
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
        assertTrue(shows("Dragon untreated text0"));
        host.tap("btnOk");
        click(in(grid.getChildAt(1), "btnItem"));
        until(() -> p.pets.size() == 2 && GameState.getSessionMap().size() == 2 && grid.getChildCount() == 2);
        host.run(4000);
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("Received pet text ")));
        host.tap("btnOk");
        assertFalse(first.equals(p.usingPet));
        int mine = 0; // rows follow the session map
        for (Object d : GameState.getSessionMap().values())
            if (!((DragonEntity) d).getName().equals(first))
                mine++;
            else
                break;
        click(in(grid.getChildAt(mine), "btnFight"));
        until(() -> first.equals(p.usingPet));
        click(in(grid.getChildAt(mine), "btnItem"));
        DragonInfoDetailActivity detail = host.waitFor(DragonInfoDetailActivity.class, 5000);
        assertEquals(first, detail.getIntent().getStringExtra("CurrentDragonName"));
    }

    @Test
    public void shopListsItemsAndBuysTwo() throws Exception {
        host.tap("btnShop");
        host.waitFor(ShopMainActivity.class, 5000);
        ViewGroup grid = (ViewGroup) host.find("itemGrid");
        until(() -> grid.getChildCount() > 0);
        int gold = p.gold, items = GameState.getInstance().getMap().getItems().size();
        click(in(grid.getChildAt(0), "btnItem"));
        host.tap("btnInc");
        host.tap("btnConfirmBuy");
        host.tap("btnConfirmBuy");
        until(() -> shows(text(R.string.Shop_BuySucceed)));
        until(() -> GameState.getInstance().getMap().getItems().size() == items + 1);
        assertTrue(p.gold < gold);
        assertEquals(p.gold, GameState.getInstance().getPlayerInfo().getGold());
    }

    private void tapFirstProduct() throws Exception {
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
        assertTrue(st.orders.isEmpty());
        assertEquals(crystals, p.crystals);
        assertEquals(crystals, GameState.getInstance().getPlayerInfo().getCrystals());
    }

    @Test
    public void purchasePaidSendsTheOrderAndReloadsTheCrystals() throws Exception {
        int crystals = p.crystals;
        MarketBillingService.setPaid(true);
        tapFirstProduct();
        until(() -> shows(text(R.string.complete_buy_coins_sucessful)));
        assertEquals(1, st.orders.size());
        assertTrue(p.crystals > crystals);
        host.tap("btnOk");
        host.waitFor(MainActivity.class, 20000);
        assertEquals(p.crystals, GameState.getInstance().getPlayerInfo().getCrystals());
    }

    @Test
    public void eyrieTrainsStopsAndCollects() throws Exception {
        levelUp(5); // a level-up with a reward (95) reloads the player
        host.tap("btnEyrie");
        host.waitFor(EyrieMainActivity.class, 5000);
        until(() -> ((ViewGroup) host.find("layoutTrainOptions")).getChildCount() == 3);
        State.Pet pet = p.pets.get(p.usingPet);
        int gold = p.gold;
        host.tap("trainSlot0");
        click(in(host.find("layoutSlectDragonItem"), "btnDragonItem"));
        until(() -> pet.trainSlot == 0 && ((DragonEntity) GameState.getSessionMap().get(pet.name)).getMutation() == 0);
        assertEquals(gold - 200 * pet.level, p.gold); // the 60-minute option, 200 coins a level
        int crystals = p.crystals, exp = pet.exp;
        host.tap("trainSlot0");
        host.tap("btnConfirmStopTrain");
        until(() -> pet.trainSlot == -1 && host.texts().stream().anyMatch(t -> t.startsWith("Get train exp text ") && t.endsWith(" 100")));
        assertTrue(p.crystals < crystals && pet.exp == exp + 100);
        host.tap("btnOk");

        host.tap("trainSlot1");
        click(in(host.find("layoutSlectDragonItem"), "btnDragonItem"));
        until(() -> pet.trainSlot == 1);
        synchronized (st) {
            pet.trainEnd = System.currentTimeMillis(); // the hour is over on the server ...
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61)); // ... and in the app
        host.tap("trainSlot1");
        until(() -> pet.trainSlot == -1 && pet.exp == exp + 200);
        assertTrue(host.texts().stream().anyMatch(t -> t.startsWith("Get train exp text ") && t.endsWith(" 100")));
    }
}
