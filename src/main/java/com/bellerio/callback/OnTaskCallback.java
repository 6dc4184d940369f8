/*
 * Declares one hook that receives a Task once its load succeeds.
 */
package com.bellerio.callback;

import com.bellerio.business.model.Task;

public interface OnTaskCallback {
    void onLoadOK(Task task);
}
