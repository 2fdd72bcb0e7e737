package com.ab.task;

import java.util.List;

/**
 * Replacement for AndBase's AbTaskListListener (AndBase is not served by any registry): getList() runs on the
 * worker thread, update(list) then runs on the main thread with its result.
 */
public abstract class AbTaskListListener extends AbTaskListener {

    public abstract List<?> getList();

    public abstract void update(List<?> list);
}
