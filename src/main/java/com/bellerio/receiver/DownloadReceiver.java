/*
 * Reacts to download-manager broadcasts by installing a finished APK. Completion broadcasts carry
 * a single id, and notification clicks carry an array; each id goes through
 * handleCompletedDownload. That method looks the download up with DownloadManagerHelper, checks
 * the file's suffix and status, and hands the APK path to installApk.
 */
package com.bellerio.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.bellerio.download.DownloadInfo;
import com.bellerio.download.DownloadManagerHelper;
import com.bellerio.utils.AnalyticsUtils;
import com.bellerio.utils.StringUtil;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

    private void handleCompletedDownload(Context context, long downloadId) {
        DownloadManagerHelper mgr = new DownloadManagerHelper(context);
        // The query returns the stored path and status of this download. Only a download whose
        // suffix is "apk" and whose status equals 8 goes on to installation.
        DownloadInfo info = mgr.query(downloadId);

        String path = info.getPath();
        // For a path of "/storage/x/nosppp/app-2.apk", apkName is "app-2.apk" and suffix is "apk".
        String apkName = StringUtil.substringAfterLast(path, File.separator);

        String suffix = StringUtil.substringAfterLast(path, ".");
        if (!"apk".equals(suffix) || 8 != info.getStatus()) {
            return;
        }

        // The install path is rebuilt as the external storage root, then "nosppp", then the file
        // name. Only the file name is taken from the queried path.
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("nosppp")
                .append(File.separator).append(apkName);
        DownloadManagerHelper.installApk(context, builder.toString());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsUtils.log("DownloadReceiver:onReceive", "onReceive is called");
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // -1 is the default when the extra is missing, so the check below skips broadcasts
            // without an id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id >= 0) {
                handleCompletedDownload(context, id);
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            if (ids == null || ids.length <= 0) {
                return;
            }

            // Clicking a download notification runs the same check and install again for every id
            // it carries.
            for (long id : ids) {
                handleCompletedDownload(context, id);
            }
        }
    }

}
