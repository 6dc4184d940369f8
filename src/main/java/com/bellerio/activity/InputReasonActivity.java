/*
 * Lets the user write or edit the reason attached to an invited applicant, showing the applicant's
 * organisation name, mark icon and logo above a text field. The caller starts it for a result with
 * doGotoInputReasonActivityForResult, and the ComplexApplicant travels in and back out as a
 * Serializable extra. Confirming with the right title button checks the text length and returns
 * RESULT_OK with the applicant and reason, which the caller reads with getApplicant and getReason.
 * Leaving through Back or the left button closes directly when nothing changed; otherwise it first
 * asks whether to discard the changes.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Tender;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.fragment.ConfirmFragment;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.titlebar.TitleBarEdit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 注明受邀人专业的理由
 */
public class InputReasonActivity extends BaseActivity implements TitleBarEdit.OnItemClickListener, ConfirmFragment.OnConfirmListener {

    /**
     * Key for the applicant, used both in the launch intent and in the result intent.
     */
    private static final String BUNDLE_KEY_APPLICANT = "applicant";
    private static final String BUNDLE_KEY_REASON = "reason";

    private AlertView alertView;
    private ConfirmFragment confirmFragment;
    private EditText editText;
    private ComplexApplicant applicant;

    /**
     * Logo options, built in the instance initializer before onCreate runs: the team icon is shown
     * while loading and on failure, results are cached in memory and on disk, and RGB_565 is used
     * to halve bitmap memory.
     */
    private DisplayImageOptions options;

    {
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.team)
                .showImageOnLoading(R.mipmap.team)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_reason);

        alertView = AlertView.create(this);
        // Created once and reused by doExitModify each time the user tries to leave with unsaved
        // edits.
        confirmFragment = ConfirmFragment.create();
        confirmFragment.setTitle(R.string.exit_without_saving);
        confirmFragment.setTitleOnly();
        confirmFragment.setOnConfirmListener(this);

        Intent intent = getIntent();
        if (intent == null) { // 无法获得数据
            // Without an intent or applicant only the alert is shown, and the title bar and text
            // field are never set up.
            alertView.show(R.string.error_access_data);
        } else {
            applicant = (ComplexApplicant) intent.getSerializableExtra(BUNDLE_KEY_APPLICANT);
            if (applicant == null) { // 无法获得数据
                alertView.show(R.string.error_access_data);
            } else {
                TitleBarEdit titleBar = (TitleBarEdit) findViewById(R.id.bar_input_reason);
                titleBar.setRightTextResource(R.string.yes);
                titleBar.setLeftImageResource(R.drawable.btn_left);
                titleBar.setOnItemClickListener(this);

                TextView tvTitle = (TextView) findViewById(R.id.tv_input_reason_title);
                ImageView ivIcon = (ImageView) findViewById(R.id.iv_input_reason_icon);

                Org org = applicant.getOrg();
                Tender tender = applicant.getRecord();

                // change title
                String userSpeciality = org.getName();

                // change icon
                Boolean isMarked = org.checkIdentify();
                // Marked organisations get the mark icon placed with the name through UIUtil;
                // unmarked ones get plain text.
                if (isMarked)
                    UIUtil.setImageText(this, tvTitle, R.mipmap.ic_mark, userSpeciality);
                else
                    tvTitle.setText(userSpeciality);

                // The presence check uses getLogo while the image loads from getLogoUrl; an empty
                // logo falls back to the team icon.
                if (!StringUtil.isEmpty(org.getLogo())) {
                    ImageLoader.getInstance().displayImage(org.getLogoUrl(), ivIcon, options);
                } else {
                    ivIcon.setImageResource(R.mipmap.team);
                }

                editText = (EditText) findViewById(R.id.edt_input_reason);
                // Pre-fills the field with the stored reason, which doExitModify later compares
                // against.
                editText.setText(tender.getInterviewedReason());
            }
        }
    }

    /**
     * Started for a result so the caller's onActivityResult receives the edited applicant and
     * reason under requestCode.
     */
    public static void doGotoInputReasonActivityForResult(Activity activity, int requestCode, ComplexApplicant complexApplicant) {
        Intent intent = new Intent(activity, InputReasonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_APPLICANT, complexApplicant);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static ComplexApplicant getApplicant(Intent intent) {
        return (ComplexApplicant) intent.getSerializableExtra(BUNDLE_KEY_APPLICANT);
    }

    public static String getReason(Intent intent) {
        return intent.getStringExtra(BUNDLE_KEY_REASON);
    }

    /**
     * Empty and null count as the same, so leaving an empty old reason empty closes at once. For
     * example, an old reason of "abc" edited to "abcd" opens the confirmation, while an unchanged
     * "abc" just finishes.
     */
    private void doExitModify() {
        String old = applicant.getRecord().getInterviewedReason();
        String reason = editText.getText().toString();

        if (StringUtil.isEmpty(old)) {
            if (StringUtil.isEmpty(reason)) {
                finish();
            } else {
                confirmFragment.show(getSupportFragmentManager(), "CONFIRM");
            }
        } else{
            if (old.equals(reason)) {
                finish();
            } else {
                confirmFragment.show(getSupportFragmentManager(), "CONFIRM");
            }
        }
    }

    @Override
    public void onBackPressed() {
        doExitModify();
    }

    @Override
    public void onLeftClicked(View leftButton, View self) {
        doExitModify();
    }

    @Override
    public void onRightClicked(View rightButton, View self) {
        // The length is accepted only from 10 to 10000 characters inclusive, e.g. a 9-character
        // reason is rejected and a 10-character one passes.
        String reason = editText.getText().toString();
        if (StringUtil.isEmpty(reason)) {
            alertView.show(R.string.error_invite_reason_empty_no_allow);
        } else if (reason.length() < 10) {
            alertView.show(R.string.error_invite_reason_length_too_short);
        } else if (reason.length() > 10000) {
            alertView.show(R.string.error_invite_reason_length_too_long);
        } else {
            Bundle bundle = new Bundle();
            // The result intent carries both the applicant and the new reason, so the caller knows
            // which record the reason belongs to.
            bundle.putSerializable(BUNDLE_KEY_APPLICANT, applicant);
            Intent intent = new Intent();
            intent.putExtra(BUNDLE_KEY_REASON, reason);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onConfirm() {
        // Confirming "exit without saving" finishes without calling setResult, so the caller
        // receives RESULT_CANCELED and no reason.
        finish();
    }

    @Override
    public void onCancel() {
        // Nothing
    }
}
