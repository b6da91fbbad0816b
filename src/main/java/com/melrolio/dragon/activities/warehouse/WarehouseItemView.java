package com.melrolio.dragon.activities.warehouse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;
import com.melrolio.util.StringFormatter;

/**
 * One item cell: the icon of the item's definition and its count. Used alone (dialogs, rewards,
 * letters) through setItem, and as a bag cell through updateView, where a tap reports the stack.
 */
public class WarehouseItemView extends ListItemViewTemplate {
    private ImageView itemImage = null;
    private TextView countLabel = null;

    public WarehouseItemView(Context context) {
        super(context, R.layout.warehouse_item);
        setupView();
    }

    public WarehouseItemView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.warehouse_item);
        setupView();
    }

    /**
     * The layout must hold imgItem and labelCount.
     */
    public WarehouseItemView(Context context, int layoutId, ItemStack item) {
        super(context, layoutId);
        setupView();
        setItem(item);
    }

    /**
     * getValue() of the definition is the icon's drawable id, and getPosition() the count.
     */
    public void setItem(ItemStack item) {
        itemImage.setImageResource(item.getDefinition().getValue());
        countLabel.setText(StringFormatter.format("x%1$d", new Object[] { item.getPosition() }));
    }

    @Override
    protected void setupView() {
        itemImage = (ImageView) findViewById(R.id.imgItem);
        countLabel = (TextView) findViewById(R.id.labelCount);
        setOnClickListener(this);
    }

    @Override
    public void updateView(Object item, IListItemActionListener listener, int position) {
        super.updateView(item, listener, position);
        setItem((ItemStack) item);
    }
}
