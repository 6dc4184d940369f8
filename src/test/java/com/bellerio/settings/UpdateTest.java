/*
 * Robolectric tests of the manual update check on the about screen. Tapping the update row asks
 * for storage access; once access is granted, the check shows an "UPDATE" dialog whose button
 * enqueues a DownloadManager request. A completion broadcast carrying that request's id leads the
 * app to start an install intent for the downloaded apk. The second test answers the permission
 * request with a denial by calling onRequestPermissionsResult directly.
 */
package com.bellerio.settings;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.account.AccountSupport;
import com.bellerio.activity.AboutActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I2: the manual update check, the download and the install. */
public class UpdateTest extends AccountSupport {

    /**
     * The check is asynchronous, so the test waits for the dialog to be attached by its tag before
     * returning it.
     */
    private DialogFragment checkUpdate(AboutActivity a) {
        a.findViewById(R.id.lly_update).performClick();
        until(() -> a.getSupportFragmentManager().findFragmentByTag("UPDATE") != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("UPDATE");
    }

    /** The stand-in has 1.4.0 for this 1.0 app: its apk (served) is downloaded once, then installed from nosppp. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // Access is granted up front; without it the flow stops, as the second test shows.
        grantStorage();
        AboutActivity a = open(AboutActivity.class);
        DialogFragment dialog = checkUpdate(a);
        assertEquals(app.getString(R.string.label_new_version) + "1.4.0",
                ((TextView) dialog.getView().findViewById(R.id.tv_update_title)).getText().toString());
        dialog.getView().findViewById(R.id.btn_update_now).performClick();
        // Lets the first download start before the dialog is opened a second time.
        idle();
        checkUpdate(a).getView().findViewById(R.id.btn_update_now).performClick(); // a second tap adds nothing

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Only one request, although the update button was tapped twice.
        assertEquals(1, downloads.getRequestCount());
        Cursor c = manager.query(new DownloadManager.Query());
        c.moveToFirst();
        // The request id is needed both to mark the download finished and in the broadcast.
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        assertEquals("http://fs.platform.example/bellerio-1.4.0.apk", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertTrue(fetch("http://fs.platform.example/bellerio-1.4.0.apk").contains("1.4.0"));
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(downloads.getRequest(id))).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The broadcast carries the same id that was just marked successful.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is expected under external storage in nosppp, named after the version.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "nosppp/bellerio-1.4.0.apk").getPath(),
                install.getData().getPath());
        assertEquals(1, downloads.getRequestCount()); // removing the download would delete the apk
    }

    /** Without the storage permission no dialog is offered. */
    @Test
    public void deniedPermissionOffersNoUpdate() {
        AboutActivity a = open(AboutActivity.class);
        a.findViewById(R.id.lly_update).performClick();
        until(() -> shadowOf(a).getLastRequestedPermission() != null);
        // Answers the pending request as denied, with request code 1 and the read-storage
        // permission.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.label_permission_denied), toast());
        assertFalse(a.getSupportFragmentManager().findFragmentByTag("UPDATE") != null);
    }
}
