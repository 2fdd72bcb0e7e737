/*
 * Thin wrapper over the default greenrobot EventBus used for registering subscribers,
 * unregistering them and posting events.
 */
package com.talvalio.util;

import de.greenrobot.event.EventBus;

/**
 * EventBus 封装；订阅方法为 onEvent(事件类型)
 */
public class EventUtils {

    public static void register(Object subscriber) {
        // EventBus throws if the same subscriber is registered twice, so the check makes repeated
        // register calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
