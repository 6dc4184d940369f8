package com.bellerio.fragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The applicant's second page: the tasks I applied to, as AppliedTaskFragment lists them.
 */
public class MessageFragment extends AppliedTaskFragment {
    private static final String EVENT_CLEAR = "clear_applied_task_list";

    /**
     * Reloads this page from page 1, so a new application shows at once. The tag reaches only
     * this page, so a call next to ListCacheCleaner.clean() does not load it twice at once.
     */
    public static void clear() {
        EventBus.getDefault().post("", EVENT_CLEAR);
    }

    @Subscriber(tag = EVENT_CLEAR)
    public void onClear(String event) {
        onProjectChanged(event);
    }
}
