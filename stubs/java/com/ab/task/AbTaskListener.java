package com.ab.task;

/**
 * Replacement for AndBase's AbTaskListener (AndBase is not served by any registry): update() runs on the main
 * thread once the task's turn on the worker thread is over.
 */
public class AbTaskListener {

    public void update() {
    }
}
