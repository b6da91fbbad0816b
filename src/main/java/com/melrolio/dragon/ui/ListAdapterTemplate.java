/*
 * Feeds a list of items to an AdapterView, one row per item: each row is a ListItemViewTemplate,
 * reused when the recycled view is one and otherwise built by the subclass, then bound to its
 * item, position and the adapter's single listener.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: rows are built by buildView and filled with updateView(item, listener, position).
 */
public abstract class ListAdapterTemplate extends BaseAdapter {

    private final IListItemActionListener listener;
    private List items = new ArrayList();

    public ListAdapterTemplate(IListItemActionListener listener) {
        this(listener, false);
    }

    public ListAdapterTemplate(IListItemActionListener listener, boolean flag) {
        this.listener = listener;
    }

    /**
     * Builds one empty row view.
     */
    public abstract ListItemViewTemplate buildView(Context context);

    public void setItems(List items) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.items = items != null ? items : new ArrayList();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemViewTemplate view;
        // A recycled view of any other class is dropped and a new row is built.
        if (convertView instanceof ListItemViewTemplate) {
            view = (ListItemViewTemplate) convertView;
        } else {
            view = buildView(parent.getContext());
        }
        view.updateView(items.get(position), listener, position);
        return view;
    }
}
