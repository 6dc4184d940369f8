package com.bellerio.fragment;

/**
 * The applicant's home page: the tasks on offer, as AllTaskFragment lists them.
 */
public class DraftCleaner extends AllTaskFragment {

    /**
     * Reloads the list from page 1, so a task just applied to shows its new state.
     */
    public static void clean() {
        reloadTasks();
    }
}
