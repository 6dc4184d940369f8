package com.bellerio.fragment;

/**
 * Told what the user did with the update dialog.
 */
public interface UpdateDialogListener {
    void startDownload();

    void onDialogDismissed();
}
