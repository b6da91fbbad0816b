/*
 * Tracks one task instance by its task id and status, with a count toward a total.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.DragonApp;

public class TaskProgress {
    public void setIndex(int index) {
        this.index = index;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Looks taskId up in GameState's task templates and turns the template's reward resource into
     * text. When total is positive it appends the progress, so count 2 and total 5 add " (2/5)".
     */
    public String getDescription() {
        String string = DragonApp.getStringById(((TaskTemplate) GameState.getTaskTemplates().get(taskId)).getReward());
        if (total > 0) {
            string += " (" + count + "/" + total + ")";
        }
        return string;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private int index, taskId;
    private TaskStatus status;
    private int count, total;

    public TaskProgress() {
        index = 0;
        taskId = 0;
        status = TaskStatus.NONE;
        count = total = 0;
    }
}
