package com.obvoto.careasy.drivertask.tongqin.bean;

/**
 * A task that is already executing, with its position in the task list.
 */
public class ExecutedTask<T> {
    private T executedTask;
    private int position;

    public ExecutedTask(T executedTask, int position) {
        this.executedTask = executedTask;
        this.position = position;
    }

    public T getExecutedTask() {
        return executedTask;
    }

    public int getPosition() {
        return position;
    }
}
