package com.ab.task;

/**
 * Replacement for AndBase's AbTaskItem (AndBase is not served by any registry): one unit of work for AbTask.
 */
public class AbTaskItem {

    private AbTaskListener listener;

    public void setListener(AbTaskListener listener) {
        this.listener = listener;
    }

    AbTaskListener getListener() {
        return listener;
    }
}
