package com.bellerio.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Downloads files through the system DownloadManager into a folder of the external storage, and
 * installs a downloaded apk.
 */
public class DownloadManagerHelper {

    private Context context;
    private DownloadManager manager;

    public DownloadManagerHelper(Context context) {
        this.context = context;
        this.manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Opens the installer for the apk at path.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True while a download of url is pending, running or paused.
     */
    public boolean contains(String url) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                | DownloadManager.STATUS_PAUSED);
        Cursor cursor = manager.query(query);
        if (cursor == null) {
            return false;
        }
        try {
            int column = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
            while (cursor.moveToNext()) {
                if (url != null && url.equals(cursor.getString(column))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Downloads url into fileName of the folder dir of the external storage. With checkDownloaded,
     * a file already there is installed instead of being downloaded again.
     */
    public void download(boolean checkDownloaded, String fileName, String url, String dir) {
        File file = new File(Environment.getExternalStoragePublicDirectory(dir), fileName);
        if (checkDownloaded && file.exists()) {
            installApk(context, file.getAbsolutePath());
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        manager.enqueue(request);
    }

    /**
     * The state of download id; status 0 and an empty path when it is unknown.
     */
    public DownloadInfo query(long id) {
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return new DownloadInfo(0, "");
        }
        try {
            if (!cursor.moveToFirst()) {
                return new DownloadInfo(0, "");
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String path = uri == null ? "" : Uri.parse(uri).getPath();
            return new DownloadInfo(status, path);
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes download id from the DownloadManager.
     */
    public void remove(long id) {
        manager.remove(id);
    }
}
