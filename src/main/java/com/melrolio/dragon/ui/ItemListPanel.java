/*
 * A panel that lists ItemStack rows through a ListAdapterTemplate whose rows are
 * ItemListPanelListItemView instances. Callers supply the stacks through updateView, which
 * replaces the adapter's items and refreshes the list. onReset only refreshes, so it shows changes
 * made inside the items already held. Row clicks come back into onClickItem and are passed on to
 * the listener set by setActionListener, or dropped when none is set.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ItemStack;

import java.util.ArrayList;

public class ItemListPanel extends RelativeLayout implements
        IListItemActionListener {

    @SuppressWarnings("unused")
    private final static String TAG = "ItemListPanel.java";// for debug
    private Context context = null;
    private IListItemActionListener listener = null;
    private ListView listItem = null;
    private ListAdapterTemplate adapterItem = null;

    public ItemListPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_list_panel, this);
        this.context = context;
        setupView();
    }

    /**
     * Setup the view and find controls.
     */
    private void setupView() {
        listItem = (ListView) findViewById(R.id.listItems);
        adapterItem = new ListAdapterTemplate(this, true) {
            @Override
            public ItemListPanelListItemView buildView(Context context) {
                return new ItemListPanelListItemView(context);
            }
        };
        listItem.setAdapter(adapterItem);
    }

    public void onClickItem(ItemStack item, int position, View view) {
        // Clicks before setActionListener is called, or after it is given null, are ignored.
        if (listener != null) {
            listener.onClickItem(item, position, view);
        }
    }

    @Override
    public void onClickItem(Object item, int position, View view) {
        // Any item that is not an ItemStack throws ClassCastException here.
        onClickItem((ItemStack) item, position, view);
    }

    public void onReset() {
        adapterItem.notifyDataSetChanged();
    }

    /**
     * Set the listener to receive item click event.
     */
    public void setActionListener(IListItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Update the view of the item list.
     */
    public void updateView(ArrayList<ItemStack> itemStacks) {
        // The adapter takes the caller's list, and notifyDataSetChanged then redraws the rows from
        // it.
        adapterItem.setItems(itemStacks);
        adapterItem.notifyDataSetChanged();
    }
}
