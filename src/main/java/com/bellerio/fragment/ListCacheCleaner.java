package com.bellerio.fragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The publisher's second page: the tasks my organisation published, as PublishedTaskFragment
 * lists them.
 */
public class ListCacheCleaner extends PublishedTaskFragment {
    private static final String EVENT_CLEAN = "clean_published_task_list";

    /**
     * Reloads this page from page 1. The tag reaches only this page, so a call next to
     * MessageFragment.clear() does not load the applied list twice at once.
     */
    public static void clean() {
        EventBus.getDefault().post("", EVENT_CLEAN);
    }

    public static void clear() {
        clean();
    }

    @Subscriber(tag = EVENT_CLEAN)
    public void onClean(String event) {
        onProjectChanged(event);
    }
}
