package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for AndBase's AbTask (AndBase is not served by any registry): runs an AbTaskItem's background part
 * on a worker thread and its update on the main thread.
 */
public class AbTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AbTask newInstance() {
        return new AbTask();
    }

    public void execute(AbTaskItem item) {
        AbTaskListener listener = item.getListener();
        if (listener == null) {
            return;
        }
        EXECUTOR.execute(() -> {
            if (listener instanceof AbTaskListListener) {
                List<?> list = ((AbTaskListListener) listener).getList();
                handler.post(() -> ((AbTaskListListener) listener).update(list));
            } else {
                handler.post(listener::update);
            }
        });
    }
}
