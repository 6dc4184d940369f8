/*
 * Collects a phone number, an email and a reason for applying to a task, then submits the
 * application on a worker thread. The caller passes the prefilled email, phone and serialized
 * TaskInfoResponse through doGotoActivity. Confirm runs the inputs through ordered validation, and
 * only a fully valid form reaches doApplyTask. The result comes back over the EventBus under
 * EVENT_APPLY_TASK, routed by type. On success, the task lists in several fragments are refreshed
 * through their static reload methods before a success dialog closes the screen.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.task.ApplyResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.service.ProjectService;
import com.bellerio.fragment.AllTaskFragment;
import com.bellerio.fragment.ApplicantsFragment;
import com.bellerio.fragment.AppliedTaskFragment;
import com.bellerio.fragment.ConfirmFragment;
import com.bellerio.fragment.ProjectFragment;
import com.bellerio.fragment.PublishedTaskFragment;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.edittext.SmartEditText;
import com.bellerio.widget.layout.BorderLayout;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ApplyInputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate before any handler can run, since the validation and failure paths show
     * it.
     */
    private AlertView alertView;
    //==================================================================================================================

    private TaskInfoResponse complexTask;
    //==================================================================================================================

    private SmartEditText edtEmail;
    /**
     * The prefilled values are kept in oldEmail and oldPhone so doCheckExit can tell whether the
     * user changed anything.
     */
    private SmartEditText edtPhone;
    private EditText edtReason;
    private String oldEmail;
    private String oldPhone;
    //==================================================================================================================

    private static final String EVENT_APPLY_TASK = "apply_project";
    //==================================================================================================================

    public static void doGotoActivity(Activity activity, String email, String phone, TaskInfoResponse task) {
        Intent intent = new Intent(activity, ApplyInputActivity.class);
        intent.putExtra("EMAIL", email);
        intent.putExtra("PHONE", phone);
        Bundle bundle = new Bundle();
        bundle.putSerializable("TASK", task);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_input);
        alertView = AlertView.create(this);
        oldEmail = getIntent().getStringExtra("EMAIL");
        oldPhone = getIntent().getStringExtra("PHONE");
        // Holds the task being applied to. Its inner task id is what doApplyTask submits.
        complexTask = (TaskInfoResponse) getIntent().getSerializableExtra("TASK");

        BorderLayout llyEmail = (BorderLayout) findViewById(R.id.lly_apply_input_email);
        llyEmail.setBorderEnable(0, 1, 0, 1);
        edtEmail = (SmartEditText) findViewById(R.id.edt_apply_input_email);
        edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edtEmail.setText(oldEmail);

        edtPhone = (SmartEditText) findViewById(R.id.edt_apply_input_phone);
        edtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        edtPhone.setText(oldPhone);

        edtReason = (EditText) findViewById(R.id.edt_apply_input);

        findViewById(R.id.btn_apply_input_cancel).setOnClickListener(this);
        findViewById(R.id.btn_apply_input_confirm).setOnClickListener(this);
    }

    //==================================================================================================================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_input_cancel:
                doCheckExit();
                break;
            case R.id.btn_apply_input_confirm:
                doCheckAndCallback();
                break;
            default:
                hideSoftInputMethod();
        }
    }

    private void doCheckExit() {
        // SmartEditText.getText returns a String here, unlike the reason field's Editable.
        String phone = edtPhone.getText();
        String email = edtEmail.getText();
        String reason = edtReason.getText().toString();
        // The screen closes without asking only when the reason is empty and each contact field
        // either had no original value, is now empty, or matches its original. For example,
        // changing a prefilled phone from "123" to "456" brings up the discard-confirmation
        // dialog.
        if (StringUtil.isEmpty(reason)
                && (StringUtil.isEmpty(oldEmail) || StringUtil.isEmpty(email) || oldEmail.equals(email))
                && (StringUtil.isEmpty(oldPhone) || StringUtil.isEmpty(phone) || oldPhone.equals(phone))) {
            finish();
        } else {
            ConfirmFragment fragment = ConfirmFragment.create();
            fragment.setTitleOnly();
            fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming discards the input. Cancelling leaves the form as it is.
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
            fragment.show(getSupportFragmentManager(), "CONFIRM", R.string.cancel_apply_without_saving, R.string
                    .app_name);
        }
    }

    private void doCheckAndCallback() {
        String phone = edtPhone.getText();
        String email = edtEmail.getText();
        String reason = edtReason.getText().toString();
        // Checks run in a fixed order, phone, email, then reason, and only the first failure is
        // reported.
        if (StringUtil.isEmpty(phone)) {
            alertView.show(R.string.error_phone_empty_no_allow);
        } else if (!phone.matches("^(([0\\+]\\d{2,3}-)?(0\\d{2,3})-)?(\\d{7,8})(-(\\d{3,}))?$") && !phone.matches
                ("^(13|15|18|14|17)[0-9]{9}$")) {
            alertView.show(R.string.error_phone_format);
        } else if (StringUtil.isEmpty(email)) {
            alertView.show(R.string.error_email_empty_no_allow);
        } else if (!email.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$")) {
            alertView.show(R.string.error_email_format);
        } else if (StringUtil.isEmpty(reason)) {
            alertView.show(R.string.error_apply_reason_empty_no_allow);
        } else if (reason.length() < 10) {
            alertView.show(R.string.error_apply_reason_length_too_short);
        } else if (reason.length() > 10000) {
            alertView.show(R.string.error_apply_reason_length_too_long);
        } else {
            doApplyTask(phone, email, reason);
        }
    }

    //==================================================================================================================

    private void doApplyTask(final String phone, final String email, final String reason) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ProjectService projectService = new ProjectService();
                    // The id comes from the TaskInfoResponse passed in by doGotoActivity.
                    int id = complexTask.getTask().getId();
                    ApplyResponse response = projectService.applyProject(id, reason, phone, email);
                    // The response and the ProtocolException share one tag, and the bus picks the
                    // handler by the posted object's type.
                    EventBus.getDefault().post(response, EVENT_APPLY_TASK);
                } catch (ProtocolException error) {
                    EventBus.getDefault().post(error, EVENT_APPLY_TASK);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_APPLY_TASK)
    private void onApplyTaskOK(ApplyResponse response) {
        // Tells the project screen the application succeeded, then asks each task or applicant
        // list to reload so they reflect the new application.
        ProjectFragment.doApplyTaskOK();
        ApplicantsFragment.reloadProject();
        AllTaskFragment.reloadTasks();
        PublishedTaskFragment.reloadMyProjects();
        AppliedTaskFragment.reloadMyProjects();

        ConfirmFragment fragment = ConfirmFragment.create();
        fragment.setTitleOnly();
        fragment.setConfirmOnly();
        // The dialog shows only a confirm button, but both the confirm and cancel callbacks finish
        // the screen.
        fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        fragment.show(getSupportFragmentManager(), "CONFIRM", R.string.apply_success, R.string.app_name);
    }

    @Subscriber(tag = EVENT_APPLY_TASK)
    private void onApplyTaskFail(ProtocolException exception) {
        // One server code gets a dedicated message. Every other code goes through the
        // application's generic error lookup.
        if ("PROJECT_ONLY_ORG_MEMBER_CAN_TENDER".equals(exception.getCode())) {
            alertView.show(R.string.only_org_can_tender_task);
        } else {
            String msg = MaqvApplication.getErrMsg(this, exception.getCode());
            alertView.show(msg);
        }
        // The project screen is told of the failure, while this screen stays open so the user can
        // correct the input and retry.
        ProjectFragment.doApplyTaskFail();
    }
}
