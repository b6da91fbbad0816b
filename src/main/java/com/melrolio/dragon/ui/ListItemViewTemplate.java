package com.melrolio.dragon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Row view base: inflates its layout into itself; clicks on the row or its buttons go to the
 * listener with the row's item and position.
 */
public abstract class ListItemViewTemplate extends RelativeLayout implements View.OnClickListener {

    private Object item = null;
    private IListItemActionListener listener = null;
    private int position = 0;

    public ListItemViewTemplate(Context context, int layoutResId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResId, this);
    }

    public ListItemViewTemplate(Context context, AttributeSet attrs, int layoutResId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutResId, this);
    }

    /**
     * Looks up the row's views.
     */
    protected abstract void setupView();

    public void updateView(Object item, IListItemActionListener listener, int position) {
        this.item = item;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClickItem(item, position, v);
        }
    }
}
