package com.bellerio.download;

/**
 * State of one DownloadManager download: its status (DownloadManager.STATUS_*) and the local
 * path of the file.
 */
public class DownloadInfo {

    private int status;
    private String path;

    public DownloadInfo(int status, String path) {
        this.status = status;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }
}
