/*
 * AbsBaseActivity joins this list in onCreate and leaves it in onDestroy; post calls onEvent on
 * each member in registration order.
 */
package com.cylaria.qcr.utils.event;

import com.cylaria.qcr.base.AbsBaseActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each message to every live screen, on the posting thread. */
public class EventBus {

    /**
     * Copy-on-write, so onEvent may register or unregister screens during post; the loop keeps
     * seeing the list as it was when post began.
     */
    private static final List<AbsBaseActivity> SUBSCRIBERS = new CopyOnWriteArrayList<>();

    public static void register(AbsBaseActivity activity) {
        SUBSCRIBERS.add(activity);
    }

    public static void unregister(AbsBaseActivity activity) {
        SUBSCRIBERS.remove(activity);
    }

    public static void post(EventMessage event) {
        for (AbsBaseActivity activity : SUBSCRIBERS) {
            activity.onEvent(event);
        }
    }
}
