/*
 * Collects and sends the reasons for a task's invite decision, for the applicants passed in the
 * launch intent. With a non-empty list, each applicant's reason is entered on InputReasonActivity
 * and written back into the adapter through onActivityResult; submit then joins all of them into
 * one bracketed list. With an empty list, the single text field is sent as a refusal text instead.
 * Both paths go through doInvite, whose worker thread posts either the response or the
 * ProtocolException under one tag. On success the task screens are asked to reload before this
 * screen closes.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bellerio.R;
import com.bellerio.adapter.ReasonAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.task.InviteForm;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Tender;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.business.response.task.InviteResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.service.ProjectService;
import com.bellerio.fragment.AllTaskFragment;
import com.bellerio.fragment.ConfirmFragment;
import com.bellerio.fragment.PublishedTaskFragment;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.titlebar.TitleBarEdit;
import com.bellerio.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ReasonActivity extends BaseActivity implements TitleBarEdit.OnItemClickListener,
        ReasonAdapter.OnReasonInputListener, ConfirmFragment.OnConfirmListener {
    /**
     * Request code that ties InputReasonActivity's result to onActivityResult.
     */
    private final static int ACTIVITY_REQUEST_ID = 1;

    private static final String BUNDLE_KEY_LIST = "applicant_list";
    private static final String BUNDLE_KEY_TASK = "task_being_handling";

    /**
     * One tag for both outcomes; EventBus picks doInviteOK or doInviteFail by the type of the
     * posted object.
     */
    private static final String EVENT_INVITE = "invite";

    private EditText edtReason;
    private ReasonAdapter adapter;
    /**
     * Asks before leaving when the adapter reports changes; its onConfirm finishes the screen.
     */
    private ConfirmFragment confirmFragment;

    private List<ComplexApplicant> applicants;
    private TaskInfoResponse complexTask;

    private AlertView alertView;
    private LoadView loadView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reason);

        alertView = AlertView.create(this);
        loadView = LoadView.create(this);

        confirmFragment = ConfirmFragment.create();
        confirmFragment.setTitle(R.string.exit_without_saving);
        confirmFragment.setTitleOnly();
        confirmFragment.setOnConfirmListener(this);

        Intent intent = getIntent();
        if (intent == null) {
            alertView.show(R.string.error_access_data);
            return;
        }

        try {
            // Both extras come from doGotoReasonActivity; a wrong type fails the cast and is
            // reported the same way as missing data.
            applicants = (List<ComplexApplicant>) intent
                    .getSerializableExtra(BUNDLE_KEY_LIST);
            complexTask = (TaskInfoResponse) intent
                    .getSerializableExtra(BUNDLE_KEY_TASK);
        } catch (Exception e) {
            alertView.show(R.string.error_access_data);
            return;
        }

        // The adapter gets an array copy of the list. The submit path later reads the applicants
        // back from the adapter, which setInviteReason updates.
        ComplexApplicant[] list = new ComplexApplicant[applicants.size()];
        applicants.toArray(list);

        // Adapter
        adapter = new ReasonAdapter(this);
        adapter.setList(list);
        adapter.setOnReasonInputListener(this);

        // Title Bar
        TitleBarEdit titleBar = (TitleBarEdit) findViewById(R.id.bar_reason);
        titleBar.setRightTextResource(R.string.submit);
        titleBar.setLeftImageResource(R.drawable.btn_left);
        titleBar.setText(complexTask.getTask().getName());
        titleBar.setOnItemClickListener(this);

        // List View: Not support append data case.
        XListView listView = (XListView) findViewById(R.id.lv_reason_container);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.v_reason_empty));

        // Enable only for submit empty application invite reason.
        edtReason = (EditText) findViewById(R.id.edt_reason);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this request code carries an applicant and a reason;
        // anything else goes to the base class.
        if (ACTIVITY_REQUEST_ID == requestCode && resultCode == RESULT_OK) {
            ComplexApplicant applicant = InputReasonActivity
                    .getApplicant(data);
            String reason = InputReasonActivity.getReason(data);
            adapter.setInviteReason(applicant, reason);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void doGotoReasonActivity(Activity activity,
            TaskInfoResponse task, List<ComplexApplicant> applicants) {
        Intent intent = new Intent(activity, ReasonActivity.class);

        Bundle extras = new Bundle();
        extras.putSerializable(BUNDLE_KEY_TASK, task);
        // The list goes in as a Serializable extra, so callers must pass a serializable List
        // implementation or the cast throws ClassCastException. The task is put in a Bundle and
        // merged into the same extras.
        intent.putExtra(BUNDLE_KEY_LIST, (Serializable) applicants);
        intent.putExtras(extras);

        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (adapter.isModified()) {
            confirmFragment.show(getSupportFragmentManager(), "CONFIRM");
        } else {
            finish();
        }
    }

    @Override
    public void onLeftClicked(View view, View parent) {
        // Same check as the back key, so both ways out warn about unsaved reasons.
        if (adapter.isModified()) {
            confirmFragment.show(getSupportFragmentManager(), "CONFIRM");
        } else {
            finish();
        }
    }

    @Override
    public void onRightClicked(View view, View parent) {
        // The empty case is decided by the list passed in at launch, not by what the adapter
        // holds.
        if (applicants.isEmpty()) {
            doSubmitEmptyReason();
        } else {
            doSubmitInviteReason();
        }
    }

    @Override
    public void onStartInput(ComplexApplicant applicant) {
        InputReasonActivity.doGotoInputReasonActivityForResult(this,
                ACTIVITY_REQUEST_ID, applicant);
    }

    @Override
    public void onConfirm() {
        finish();
    }

    @Override
    public void onCancel() {
        // Nothing to do!
    }

    private void doSubmitEmptyReason() {
        int taskId = complexTask.getTask().getId();
        String reason = edtReason.getText().toString();

        // The text must have 10 to 10000 characters, so a 9-character reason is rejected as too
        // short. A valid text is sent as the third, refusal argument of invite, with no reason
        // list.
        if (StringUtil.isEmpty(reason)) {
            alertView.show(R.string.error_refuse_reason_empty_no_allow);
        } else if (reason.length() < 10) {
            alertView.show(R.string.error_refuse_reason_length_too_short);
        } else if (reason.length() > 10000) {
            alertView.show(R.string.error_refuse_reason_length_too_long);
        } else {
            doInvite(taskId, null, reason);
        }
    }

    private void doSubmitInviteReason() {
        List<ComplexApplicant> list = adapter.getApplicants();

        StringBuilder builder = new StringBuilder();
        builder.append("[");

        // Stops at the first applicant without a reason, so nothing is sent until every applicant
        // has one. Items are comma-joined; two applicants give "[item1,item2]".
        for (int i = 0; i < list.size(); i++) {
            ComplexApplicant applicant = list.get(i);

            Org org = applicant.getOrg();
            Tender apply = applicant.getRecord();

            if (StringUtil.isEmpty(apply.getInterviewedReason())) {
                alertView.show(R.string.error_invite_reason_empty_no_allow);
                return;
            }

            if (i > 0) {
                builder.append(",");
            }

            String item = InviteForm.getReasonItemString(org.getId(),
                    apply.getInterviewedReason());
            builder.append(item);
        }
        builder.append("]");

        int taskId = complexTask.getTask().getId();
        String reasons = builder.toString();
        doInvite(taskId, reasons, null);
    }

    private void doInvite(final int taskId, final String reason,
            final String refuse) {
        // Hidden again by doInviteOK or doInviteFail.
        loadView.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                ProjectService projectService = new ProjectService();
                try {
                    InviteResponse response = projectService.invite(taskId,
                            reason, refuse);
                    EventBus.getDefault().post(response, EVENT_INVITE);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_INVITE);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_INVITE)
    private void doInviteOK(InviteResponse response) {
        loadView.hide();

        // show alert info.
        ConfirmFragment fragment = ConfirmFragment.create();
        fragment.setTitleOnly();
        fragment.setConfirmOnly();
        // Both buttons lead to doExitAndUpdate, so the screen closes whichever button is pressed.
        fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                doExitAndUpdate();
            }

            @Override
            public void onCancel() {
                doExitAndUpdate();
            }
        });
        fragment.show(getSupportFragmentManager(), "CONFIRM",
                R.string.invite_request_is_sent_and_notified, R.string.app_name);
    }

    @Subscriber(tag = EVENT_INVITE)
    private void doInviteFail(ProtocolException e) {
        loadView.hide();

        String msg = MaqvApplication.getErrMsg(this, e.getCode());
        alertView.show(msg);
    }

    private void doExitAndUpdate() {
        // Asks the task page, the task list and the published-task list to reload before this
        // screen finishes, so they reflect the invites just sent.
        ProjectActivity.doUpdateTaskInfo();
        AllTaskFragment.reloadTasks();
        PublishedTaskFragment.reloadMyProjects();

        finish();
    }
}
