package com.bellerio.listener;

/**
 * Upload progress of a file: its path, its size and the bytes sent so far.
 */
public interface ProgressListener {
    void onProgress(String path, long total, long done);
}
