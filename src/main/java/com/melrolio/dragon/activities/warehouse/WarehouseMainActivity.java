/*
 * Shows the bag from GameState in a grid and handles use, sell and expansion. Start sends 1801 and
 * 1806 together, and every reply hides the progress bar and redraws the grid, capacity and guides.
 * A tapped cell is kept in selectedItem and shown in the detail dialog, whose buttons come back to
 * onClick. Use and sell then send requests built from that stack.
 */
package com.melrolio.dragon.activities.warehouse;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.dragon.model.Inventory;
import com.melrolio.dragon.model.InventorySlot;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The bag: one cell per stack of the 1801 inventory. A cell opens ItemDetailDialog, whose use
 * sends 1802 (a box's drop is shown in OpenBoxResultDialog) and whose sell opens ItemSellDialog
 * (1853). Expanding the bag asks for the price from the 1806 list and sends 1807. In bag stacks
 * getQuantity() holds the cell index and getPosition() the count.
 */
public class WarehouseMainActivity extends DragonBaseActivity implements
        View.OnClickListener, ResponseListener, IListItemActionListener, ItemSellListener {

    private GridView itemGrid = null;
    private WarehouseItemAdapter adapter = null;
    private TextView capacityLabel = null;
    private GeneralButton expandButton = null;
    private ImageButton backButton = null;

    /**
     * Set in onItemSelected before the detail dialog opens, and read when that dialog's use or
     * sell button arrives.
     */
    private ItemStack selectedItem = null;

    /******************* Implements ItemSellListener **********************/

    @Override
    public void onItemSelected(ItemStack item) {
        // Tapping a cell completes step 2 of the warehouse guide.
        markGuideAsComplete(GuideId.WAREHOUSE, 2);
        selectedItem = item;
        ItemDetailDialog dialog = new ItemDetailDialog(this);
        dialog.show();
        // Use and sell come back to onClick with the dialog's button ids.
        dialog.showItem(item, this);
    }

    @Override
    public void onItemSold(ItemStack item, int num) {
        showProgressBar();
        // The arguments are the cell index, the item id, then the count chosen in the sell dialog.
        ActionDispatcher.sendActionWithArgs(this, 1853, item.getQuantity(), item.getItemId(), num);
    }

    /******************* Implements IListItemActionListener **********************/

    @Override
    public void onClickItem(Object item, int position, View view) {
        // Taps that the gate turns down open nothing.
        if (StringFormatter.isClickAllowed(view))
            onItemSelected((ItemStack) item);
    }

    /******************* Implements OnClickListener **********************/

    @Override
    public void onClick(View v) {
        // The dialogs' buttons arrive here too; they play their own sound.
        switch (v.getId()) {
        case R.id.btnBack:
            GameSoundManager.playDefaultSound();
            finish();
            break;
        case R.id.btnItemUse:
            markGuideAsComplete(GuideId.BOX, 2);
            showProgressBar();
            // The arguments are the item id, the literal 1, then the cell index of the selected
            // stack.
            ActionDispatcher.sendActionWithArgs(this, 1802, selectedItem.getItemId(), 1, selectedItem.getQuantity());
            break;
        case R.id.btnItemSell: {
            // The sell dialog reports back through onItemSold with the count picked.
            ItemSellDialog dialog = new ItemSellDialog(this);
            dialog.show();
            dialog.showItem(selectedItem, this);
            break;
        }
        case R.id.btnExpand: {
            GameSoundManager.playDefaultSound();
            // The 1806 list is keyed by the bag's present size; no entry means it cannot grow.
            Inventory bag = GameState.getInstance().getBag();
            // Before the bag has arrived there is nothing to price, so the click does nothing.
            if (bag == null)
                break;
            // Example: a bag of 40 slots looks up key 40. An entry puts its getDurability() value
            // in the confirm text, and no entry shows the maximum message. A missing map counts as
            // no entry.
            InventorySlot price = GameState.getDataMap() == null ? null
                    : GameState.getDataMap().get(bag.getMaxSlots());
            if (price == null)
                showMessage(getString(R.string.Warehouse_Expand_Max));
            else
                showConfirmDialog(getString(R.string.Warehouse_Expand_Confirm, price.getDurability()),
                        new ExpandConfirmListener(this));
            break;
        }
        }
    }

    /******************* Overrides DragonBaseActivity **********************/

    @Override
    protected void executeOnceWhileStart() {
        super.executeOnceWhileStart();
        showProgressBar();
        // Both requests go out together; the first reply hides the progress bar, and each reply
        // redraws.
        ActionDispatcher.sendAction(this, 1801);
        ActionDispatcher.sendAction(this, 1806);
    }

    @Override
    public void initGuide() {
        // Runs on every updateViews, so the guides are offered again after each reply.
        showGuide(GuideId.WAREHOUSE, 2);
        showGuide(GuideId.BOX, 2);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.warehouse_main);
        setupViews();
        // Draws whatever bag GameState already holds, before 1801 answers.
        updateViews();
    }

    @Override
    public void onFailedInUIThread(int action, String message, JSONObject params,
            ActionResponse response) {
        super.onFailedInUIThread(action, message, params, response);
        // A failure only hides the progress bar; the grid keeps the last bag.
        hideProgressBar();
    }

    @Override
    public void onReceiveInUIThread(int action, String message, JSONObject content,
            ActionResponse response) {
        super.onReceiveInUIThread(action, message, content, response);
        hideProgressBar();
        // 1801, 1802, 1853 and 1807 all store a new bag.
        updateViews();
        // Type 0 is a box; the handler does not keep its drop, so it is read from the reply.
        if (action == 1802 && response.extra != null && response.extra.optInt("USE_ITEM_TYPE", -1) == 0) {
            ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
            // The result dialog gets a one-element list with the dropped item and its count.
            drops.add(ItemStack.create(response.extra.optInt("DROP_ITEM_ID"),
                    response.extra.optInt("DROP_ITEM_COUNT")));
            OpenBoxResultDialog dialog = new OpenBoxResultDialog(this);
            dialog.show();
            dialog.showResults(drops, this);
        }
    }

    @Override
    protected void setupViews() {
        itemGrid = (GridView) findViewById(R.id.gridItems);
        adapter = new WarehouseItemAdapter(this, this);
        itemGrid.setAdapter(adapter);

        capacityLabel = (TextView) findViewById(R.id.labelCapacity);
        expandButton = (GeneralButton) findViewById(R.id.btnExpand);
        expandButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void updateViews() {
        Inventory bag = GameState.getInstance().getBag();
        // Without a bag the label and grid keep their contents, but the guides are still shown.
        if (bag != null) {
            // Example: 12 used slots of 40 read 12/40.
            capacityLabel.setText(StringFormatter.format("%1$d/%2$d", bag.getUsedSlots(), bag.getMaxSlots()));
            adapter.setItems(bag.getItems());
            // The grid redraws its cells from the new list.
            adapter.notifyDataSetChanged();
        }
        initGuide();
    }
}
