/*
 * Builds the sorted list of ValueHolder entries for one task group from a map of task templates
 * and a map of saved user entries keyed by order.
 */
package com.melrolio.dragon.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class StageGroup {
    private int index;
    private ArrayList items;
    private int chapter;

    public StageGroup(int groupIndex, int chapter, HashMap tasks, HashMap userTasks) {
        index = 0;
        items = new ArrayList();
        this.chapter = chapter;
        for (Iterator it = tasks.values().iterator(); it.hasNext(); ) {
            TaskTemplate template = (TaskTemplate) it.next();
            // Integer division groups orders by hundreds, so orders 300 to 399 land in group 3.
            if (template.getOrder() / 100 == groupIndex) {
                ValueHolder holder;
                // A saved holder is reused and overwritten with the template and task id, so the
                // caller's userTasks map sees those changes.
                if (userTasks.containsKey(template.getOrder()))
                    holder = (ValueHolder) userTasks.get(template.getOrder());
                else
                    holder = new ValueHolder();
                holder.setTemplate(template);
                holder.setTaskId(template.getOrder());
                items.add(holder);
            }
        }

        // HashMap values come in no defined order, so the final order comes entirely from this
        // sort.
        Collections.sort(items, new ValueComparator(this));
    }

    public int getChapter() {
        return chapter;
    }

    public ArrayList getItems() {
        return items;
    }
}
