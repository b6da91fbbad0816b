/*
 * Adapter for the other-tasks list. The template calls buildView, which creates one
 * TaskListItemView per row, and row clicks go to the action listener passed in.
 */
package com.melrolio.dragon.activities.task;

import android.content.Context;

import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class TaskListAdapter extends ListAdapterTemplate {
    final TaskMainActivity activity;

    TaskListAdapter(TaskMainActivity activity, IListItemActionListener actionListener) {
        super(actionListener);
        this.activity = activity;
    }

    public TaskListItemView newItemView(Context c){
        return new TaskListItemView(c);
    }

    @Override
    public ListItemViewTemplate buildView(Context c) {
        return newItemView(c);
    }
}
