/*
 * A list row that shows one ItemStack as an image, a count label, a name and a level. The
 * constructor passes the row layout to the parent class and then calls setupView, which finds the
 * four views and makes the row its own click listener. updateView hands the item, listener and
 * index to the parent before filling the views from the stack's definition.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.util.StringFormatter;

public class ItemListPanelListItemView extends ListItemViewTemplate {

    private ImageView imgItem = null;
    private TextView labelCount = null;
    private TextView labelName = null;
    private TextView labelLevel = null;

    protected ItemListPanelListItemView(Context context) {
        super(context, R.layout.item_list_panel_list_item);
        setupView();
    }

    @Override
    protected void setupView() {
        imgItem = (ImageView) findViewById(R.id.imgItem);
        labelCount = (TextView) findViewById(R.id.labelCount);
        labelName = (TextView) findViewById(R.id.labelName);
        labelLevel = (TextView) findViewById(R.id.labelLevel);
        this.setOnClickListener(this);
    }

    public void updateView(ItemStack objToShow, IListItemActionListener listener, int whichItem) {
        super.updateView(objToShow, listener, whichItem);
        ItemStack itemStack = (objToShow);
        // The definition's value is used as a drawable resource id.
        imgItem.setImageResource(itemStack.getDefinition().getValue());
        // The stack's position is shown after an x, e.g. 5 becomes x5.
        labelCount.setText(StringFormatter.format("x%1$d", new Object[]{itemStack.getPosition()}));
        labelName.setText(itemStack.getDefinition().getName());
        // The level column holds a string id, so its text is shown.
        StringFormatter.setTextSafe(labelLevel, itemStack.getDefinition().getLevel());
    }

    @Override
    public void updateView(Object objToShow, IListItemActionListener listener, int whichItem) {
        // Casts to ItemStack and uses the typed overload; other types throw ClassCastException.
        updateView((ItemStack) objToShow, listener, whichItem);
    }

}
