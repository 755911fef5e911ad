/*
 * A task with a gold reward whose fields are set once in the constructor; received is the only one
 * with a setter, so it alone can change later.
 */
package com.um.ushow.data;

public class TaskInfo {
    public final String  name;
    public final int     taskId;
    public final int     gold;
    public final int     type;
    public final String  description;
    private boolean complete;
    private boolean received;


    /**
     * The parameters come in a different order from the fields, with taskId before name and type
     * after both flags, so positional calls must follow this signature.
     */
    public TaskInfo(int taskId, String name, int gold, boolean complete, boolean received,
            int type, String description) {
        this.name = name;
        this.taskId = taskId;
        this.gold = gold;
        this.complete = complete;
        this.received = received;
        this.type = type;
        this.description = description;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public boolean isReceived() {
        return received;
    }

    public boolean isComplete() {
        return complete;
    }

    @Override
    public String toString() {
        return String.format("Task: id %d,  name %s, complete %s, receive %s, gold %d ",
                taskId, name, complete, received, gold);
    }
}
