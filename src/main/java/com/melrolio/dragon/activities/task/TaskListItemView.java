/*
 * Renders one task row. updateView casts the row tag to TaskProgress, and bindTask looks up its
 * TaskTemplate by task id to set the icon and name. A completed task gets the complete icon. The
 * exception is a template whose requirements are no longer held in the bag: that row's status is
 * set back to accepted. A non-completed row with no template keeps its previous icon, and any row
 * with no template keeps its previous name.
 */
package com.melrolio.dragon.activities.task;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.TaskProgress;
import com.melrolio.dragon.model.TaskStatus;
import com.melrolio.dragon.model.TaskTemplate;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;

public class TaskListItemView extends ListItemViewTemplate {
    private ImageView iconView = null;
    private TextView nameView = null;

    @Override
    public void updateView(Object tag, IListItemActionListener actionListener, int position) {
        bindTask((TaskProgress) tag, actionListener, position);
    }

    @Override
    protected void setupView() {
        iconView = (ImageView) findViewById(R.id.imgTaskMode);
        nameView = (TextView) findViewById(R.id.labelOtherTaskName);
        setOnClickListener(this);
    }

    protected TaskListItemView(Context context) {
        super(context, R.layout.task_list_item);
        setupView();
    }

    public void bindTask(TaskProgress task, IListItemActionListener actionListener, int position){
        super.updateView(task, actionListener, position);
        int tid = task.getTaskId();
        TaskTemplate t = (TaskTemplate) GameState.getTaskTemplates().get(tid);
        if (task.getStatus() == TaskStatus.COMPLETE){
            iconView.setBackgroundResource(R.drawable.task_icon_1);
            // Condition type 8: falls back to accepted once a required item is no longer held
            if (t != null && t.getChapter() == 8){
                for (Object required : t.getRequirements()) {
                    ItemStack it = (ItemStack) required;
                    // Example: a requirement whose getPosition() is 5 while the bag counts 3
                    // reverts the row. The first short item ends the loop.
                    if (GameState.getInstance().getBag().countOf(it) < it.getPosition()){
                        // The status is written into the TaskProgress object itself, not only the
                        // row's display.
                        task.setStatus(TaskStatus.ACCPET);
                        iconView.setBackgroundResource(t.getType().iconRes);
                        break;
                    }
                }
            }
        }else if (t != null){
            iconView.setBackgroundResource(t.getType().iconRes);
        }
        if(t!=null){
            nameView.setText(t.getName());
        }
    }

}
