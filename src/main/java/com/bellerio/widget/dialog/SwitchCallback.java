package com.bellerio.widget.dialog;

/**
 * Told when the mode switch shown by ModeSwitchDialog has finished.
 */
public interface SwitchCallback {
    void onSwitchConfirmed();
}
