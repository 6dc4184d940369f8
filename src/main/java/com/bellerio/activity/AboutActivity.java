package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.CheckUpdateResponse;
import com.bellerio.download.DownloadManagerHelper;
import com.bellerio.fragment.UpdateDialogFragment;
import com.bellerio.fragment.UpdateDialogListener;
import com.bellerio.mvp.contract.UpdatePresenter;
import com.bellerio.mvp.contract.UpdateView;
import com.bellerio.mvp.presenter.UpdatePresenterImpl;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.DateUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.dialog.Toaster;

import java.io.File;
import java.util.Date;

public class AboutActivity extends BaseActivity implements View.OnClickListener,
        UpdateView, UpdateDialogListener {

    @Bind(R.id.btn_close)
    View btnClose;
    @Bind(R.id.lly_terms)
    View llyTerms;
    @Bind(R.id.lly_privacy)
    View llyPrivacy;
    @Bind(R.id.lly_update)
    View llyUpdate;
    @Bind(R.id.version)
    TextView tvVersion;
    @Bind(R.id.copyright)
    TextView tvCopyright;
    @Bind(R.id.iv_update)
    View ivUpdate;
    @Bind(R.id.pb_update)
    View pbUpdate;

    private Toaster toaster;
    private UpdateDialogFragment updateDialog;
    private UpdatePresenter updatePresenter;
    /**
     * Newest response that reported a new version; it stays null until a check finds one and is
     * read by the dialog, permission and download callbacks.
     */
    private CheckUpdateResponse latestUpdate;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_close:
            finish();
            break;
        case R.id.lly_terms:
            WebkitActivity.startDeepLink(AboutActivity.this, "terms");
            break;
        case R.id.lly_privacy:
            WebkitActivity.startDeepLink(AboutActivity.this, "privacy");
            break;
        case R.id.lly_update:
            checkUpdate();
            break;
        }
    }

    private void showUpdateDialog(CheckUpdateResponse update) {
        // Returns early when there is no update or no newer version; a null version name becomes
        // an empty suffix, so the title is then just the label.
        if (update == null || !latestUpdate.hasNewVersion()) {
            return;
        }
        String ver = latestUpdate.getLatestVersion();
        if (ver == null) {
            ver = "";
        }
        updateDialog.show(getSupportFragmentManager(), "UPDATE",
                getString(R.string.label_new_version) + ver,
                update.getLog(), false);
    }

    private void checkUpdate() {
        // The presenter was built with this activity as its view, so results come back through the
        // UpdateView methods below.
        String version = ColorUtils.getVersionName(this);
        updatePresenter.checkUpdate(version);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        toaster = Toaster.from(this);
        updateDialog = UpdateDialogFragment.newInstance();
        // The listener is set before any show, so the dialog can reach startDownload and
        // onDialogDismissed here.
        updateDialog.setListener(this);
        // Binding must come before the setOnClickListener calls below, which would otherwise run
        // on null fields.
        ButterKnife.bind(this);
        // add click listener
        btnClose.setOnClickListener(this);
        llyTerms.setOnClickListener(this);
        llyPrivacy.setOnClickListener(this);
        llyUpdate.setOnClickListener(this);

        // set version
        String verStr = ColorUtils.getVersionName(this);
        // The shown text is the version label, then the ver label, then the version name,
        // concatenated in that order.
        tvVersion.setText(R.string.label_version);
        tvVersion.append(getString(R.string.label_ver));
        tvVersion.append(verStr);

        // copy right
        int year = DateUtils.getYear(new Date());
        tvCopyright.setText(getString(R.string.label_copyright, year));

        // init update presenter
        updatePresenter = new UpdatePresenterImpl(this);
        // A dialog restored after recreation still downloads the update that it offers.
        if (savedInstanceState != null) {
            latestUpdate = (CheckUpdateResponse) savedInstanceState.getSerializable("latest_update");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back; a null latestUpdate is saved as
        // null.
        outState.putSerializable("latest_update", latestUpdate);
    }

    @Override
    protected void onDestroy() {
        updatePresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void startDownload() {
        // Downloads only when a saved response still reports a new version and helper.contains
        // returns false for its URL, so a repeated tap does not queue the same file twice.
        if (latestUpdate != null) {
            DownloadManagerHelper helper = new DownloadManagerHelper(this);
            if (latestUpdate.hasNewVersion() && !helper.contains(latestUpdate.getUrl())) {
                boolean checkDownloaded = true;
                // The file name is the URL text after the last File.separator; a URL ending in
                // /app-release.apk gives app-release.apk.
                String fileName = StringUtil.substringAfterLast(latestUpdate.getUrl(), File.separator);
                String option = "nosppp";
                helper.download(checkDownloaded, fileName, latestUpdate.getUrl(), option);
            }
        }
    }

    @Override
    public void showProgress(boolean show) {
        // While a check runs, the row is disabled so it cannot start another check, and the icon
        // view is swapped for the progress bar; false restores both.
        if (show) {
            llyUpdate.setEnabled(false);
            ivUpdate.setVisibility(View.GONE);
            pbUpdate.setVisibility(View.VISIBLE);
        } else {
            llyUpdate.setEnabled(true);
            ivUpdate.setVisibility(View.VISIBLE);
            pbUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateChecked(CheckUpdateResponse response) {
        // With no new version only a toast is shown, and latestUpdate keeps whatever it held
        // before.
        if (!response.hasNewVersion()) {
            toaster.show(R.string.label_already_new);
        } else {
            this.latestUpdate = response;
            // 0 is PackageManager.PERMISSION_GRANTED, so with the permission already granted the
            // dialog opens at once; otherwise it waits for onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
                showUpdateDialog(response);
            } else {
                // Request code 1 equals REQUEST_CODE (1 << 0 = 1), which the result callback
                // checks.
                ActivityCompat.requestPermissions(
                        this,
                        new
                                String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    private final static int REQUEST_CODE = 1 << 0;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The dialog opens only when a stored update exists and the first result is granted for
        // request code 1; an empty result array, a denial or any other request code shows the
        // denied toast.
        if (latestUpdate != null
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && REQUEST_CODE == requestCode) {
            showUpdateDialog(latestUpdate);
        } else {
            toaster.show(R.string.label_permission_denied);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onError(ProtocolException exception) {
        // do nothing
    }

    @Override
    public void onDialogDismissed() {
        // do nothing
    }
}
