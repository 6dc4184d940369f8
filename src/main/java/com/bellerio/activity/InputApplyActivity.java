/*
 * Collects a user's application for a task, either as a new application or as a change to an
 * existing tender, and sends it. launch or launchForModify pass the user, the task info and, for a
 * change, the tender as extras. onCreate prefills the form from them, shows the reason and budget
 * sections only as the task's bidding way and budget need require, and starts loading the user's
 * org. Both network calls run on a new Thread and post their result or ProtocolException on the
 * EventBus under a tag matched by the @Subscriber methods. A successful submit ends in
 * returnToProject; leaving early goes through confirmExit.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.Tender;
import com.bellerio.business.model.User;
import com.bellerio.business.model.util.TaskUtil;
import com.bellerio.business.response.task.ApplyResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.service.OrgService;
import com.bellerio.business.service.TaskService;
import com.bellerio.fragment.ConfirmDialogFragment;
import com.bellerio.fragment.DraftCleaner;
import com.bellerio.fragment.ListCacheCleaner;
import com.bellerio.fragment.MessageFragment;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.UIUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.edittext.SmartEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 投标界面
 */
public class InputApplyActivity extends BaseActivity implements View.OnClickListener, ConfirmDialogFragment.ConfirmDialogFragmentClickListener {

    /**
     * Task info from the intent. onCreate finishes unless both it and its task are non-null, so
     * the later code calls getTask() without checks.
     */
    TaskInfoResponse taskInfo;
    User user;
    /**
     * True only when started through launchForModify. It picks the titles, the exit baseline, and
     * whether ApplySubmitTask changes a tender or applies anew.
     */
    boolean modifyApply;

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_tips)
    TextView tvTips;
    @Bind(R.id.tv_1)
    TextView tvUserName;
    @Bind(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @Bind(R.id.iv_org_icon)
    ImageView ivOrgIcon;
    @Bind(R.id.tv_2)
    TextView tvOrgName;
    @Bind(R.id.edt_email)
    SmartEditText edtEmail;
    @Bind(R.id.edt_phone)
    SmartEditText edtPhone;
    @Bind(R.id.reason_text_view)
    TextView reasonTextView;
    @Bind(R.id.lly_reason)
    LinearLayout llyReason;
    @Bind(R.id.edt_reason)
    EditText edtReason;
    @Bind(R.id.budget_text_view)
    TextView budgetTextView;
    @Bind(R.id.budget_linear_layout)
    LinearLayout budgetLinearLayout;
    @Bind(R.id.budget_edit_text)
    EditText budgetEditText;
    @Bind(R.id.budget_description_text_view)
    TextView budgetDescriptionTextView;
    @Bind(R.id.budget_description_linear_layout)
    LinearLayout budgetDescriptionLinearLayout;
    @Bind(R.id.budget_description_edit_text)
    EditText budgetDescriptionEditText;
    @Bind(R.id.btn_cancel)
    ImageButton btnCancel;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;

    private LoadingDialog loadingDialog;
    private Toaster toaster;
    /**
     * The tender being changed, or null when started through launch, which puts none in the
     * intent. In modify mode, confirmExit and ApplySubmitTask read it without a null check, so
     * launchForModify needs a non-null tender.
     */
    Tender tender;

    /**
     * Starts a new application, with no tender extra and modify_apply set to false.
     */
    public static void launch(Activity act, User user, TaskInfoResponse taskInfoResponse) {
        Intent intent = new Intent(act, InputApplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putSerializable("task", taskInfoResponse);
        intent.putExtras(bundle);
        intent.putExtra("modify_apply", false);
        act.startActivity(intent);
    }

    /**
     * Starts the form for changing an existing tender. User and task are still required, because
     * onCreate finishes without them.
     */
    public static void launchForModify(Activity act, User user, TaskInfoResponse taskInfoResponse, Tender tender) {
        Intent intent = new Intent(act, InputApplyActivity.class);
        intent.putExtra("modify_apply", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putSerializable("task", taskInfoResponse);
        bundle.putSerializable("tender", tender);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_apply);

        loadingDialog = LoadingDialog.create(this);
        toaster = Toaster.create(this);

        // getSerializableExtra returns null for an absent key, so tender is null for a new
        // application.
        tender = (Tender) getIntent().getSerializableExtra("tender");
        user = (User) getIntent().getSerializableExtra("user");
        taskInfo = (TaskInfoResponse) getIntent().getSerializableExtra("task");
        modifyApply = getIntent().getBooleanExtra("modify_apply", false);
        // Missing data ends the activity before ButterKnife.bind. The return keeps the code below
        // from touching the still unbound view fields.
        if (user == null || taskInfo == null || taskInfo.getTask() == null) {
            finish();
            return;
        }

        // Must follow setContentView, since the views are looked up in the layout it installed.
        ButterKnife.bind(this);

        tvUserName.setText(user.getName());
        if (!StringUtil.isEmpty(user.getLogo())) {
            ImageLoader.getInstance().displayImage(user.getLogoUrl(), ivUserIcon);
        }

        int color = ColorUtils.getColor(this, R.color.secondary_text);
        edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edtEmail.setTextColor(color);
        // The tender's own email wins when it is non-empty; otherwise the account email is used.
        // For example, a tender with an empty email shows the user's email.
        if (tender != null && !StringUtil.isEmpty(tender.getEmail())) {
            edtEmail.setText(tender.getEmail());
        } else {
            edtEmail.setText(user.getEmail());
        }
        edtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        edtPhone.setTextColor(color);
        if (tender != null && !StringUtil.isEmpty(tender.getPhone())) {
            edtPhone.setText(tender.getPhone());
        } else {

            edtPhone.setText(user.getPhone());
        }

        // The reason is prefilled only from a tender. setSelection puts the cursor after its last
        // character, so typing continues the text.
        if (tender != null && !StringUtil.isEmpty(tender.getReason())) {
            edtReason.setText(tender.getReason());
            edtReason.setSelection(tender.getReason().length());
        }

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        if (modifyApply) {
            tvTitle.setText(R.string.text_modify_application);
            btnConfirm.setText(R.string.btn_modify_apply);
        } else {
            tvTitle.setText(R.string.text_apply_task);
            btnConfirm.setText(R.string.btn_apply_task);
        }

        Task task = taskInfo.getTask();
        // When TaskUtil.isBidding holds, the reason label and box are hidden. The tips line
        // appears only when modifying in that case.
        if (TaskUtil.isBidding(task.getBiddingWay())) {
            reasonTextView.setVisibility(View.GONE);
            llyReason.setVisibility(View.GONE);
            if (modifyApply) {
                tvTips.setVisibility(View.VISIBLE);
            } else {
                tvTips.setVisibility(View.GONE);
            }
        } else {
            reasonTextView.setVisibility(View.VISIBLE);
            llyReason.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.GONE);
        }
        // The budget views are shown only when the task is not bidding and TaskUtil.needBudget
        // holds. Every other case hides all six, and validateAndSubmit checks the budget only in
        // that same case.
        if (!TaskUtil.isBidding(task.getBiddingWay())) {
            if (TaskUtil.needBudget(task.getNeedBudget())) {
                budgetTextView.setVisibility(View.VISIBLE);
                budgetLinearLayout.setVisibility(View.VISIBLE);
                budgetEditText.setVisibility(View.VISIBLE);
                budgetDescriptionTextView.setVisibility(View.VISIBLE);
                budgetDescriptionLinearLayout.setVisibility(View.VISIBLE);
                budgetDescriptionEditText.setVisibility(View.VISIBLE);

                if (tender != null) {
                    // A changed tender shows its stored budget as text so it can be edited.
                    budgetEditText.setText(String.valueOf(tender.getBudget()));
                    budgetDescriptionEditText.setText(tender.getBudgetDescription());
                }
            } else {
                budgetTextView.setVisibility(View.GONE);
                budgetLinearLayout.setVisibility(View.GONE);
                budgetEditText.setVisibility(View.GONE);
                budgetDescriptionTextView.setVisibility(View.GONE);
                budgetDescriptionLinearLayout.setVisibility(View.GONE);
                budgetDescriptionEditText.setVisibility(View.GONE);
            }
        } else {
            budgetTextView.setVisibility(View.GONE);
            budgetLinearLayout.setVisibility(View.GONE);
            budgetEditText.setVisibility(View.GONE);
            budgetDescriptionTextView.setVisibility(View.GONE);
            budgetDescriptionLinearLayout.setVisibility(View.GONE);
            budgetDescriptionEditText.setVisibility(View.GONE);
        }
        // Runs last, after the views are bound, because its results write into tvOrgName and
        // ivOrgIcon.
        loadApplicantOrg();
    }

    /**
     * The loading dialog stays up until onApplyTaskOK or onApplyTaskFail dismisses it. The values
     * are copied into ApplySubmitTask here, on the calling thread, before the worker starts.
     */
    private void submitApply(String phone, String email, String reason, Integer budget, String budgetDescription) {
        loadingDialog.show();
        new Thread(new ApplySubmitTask(this, reason, phone, email, budget, budgetDescription)).start();
    }

    /**
     * Opens the project screen when the task is known and finishes this form. In modify mode it
     * also calls ApplicantActivity.postExitEvent before ProjectActivity.finishAll.
     */
    private void returnToProject() {
        if (taskInfo != null && taskInfo.getTask() != null) {
            ProjectActivity.start(this, taskInfo.getTask().getId());
        }
        finish();
        if (modifyApply) {
            ApplicantActivity.postExitEvent();
        }
        ProjectActivity.finishAll();
    }

    @Override
    public void onBackPressed() {
        // super isn't called, so Back never closes the form directly; it always goes through the
        // change check.
        confirmExit();
    }

    // Asks for confirmation before leaving when the form differs from the initial values
    private void confirmExit() {
        // The baseline to compare against: the tender's values when modifying, or the user's email
        // and phone with an empty reason for a new application.
        String email;
        String phone;
        String reason;
        if (modifyApply) {
            email = tender.getEmail();
            phone = tender.getPhone();
            reason = tender.getReason();
        } else {
            email = user.getEmail();
            phone = user.getPhone();
            reason = "";
        }
        String editEmail = edtEmail.getText();
        String editPhone = edtPhone.getText();
        String editReason = edtReason.getText().toString().trim();
        if ((StringUtil.isEmpty(reason) && !StringUtil.isEmpty(editReason)) ||
                (!StringUtil.isEmpty(reason) && !StringUtil.isEmpty(editReason)) && !reason.equals(editReason) ||
                (!StringUtil.isEmpty(email) && !StringUtil.isEmpty(editEmail)) && !email.equals(editEmail) ||
                (!StringUtil.isEmpty(phone) && !StringUtil.isEmpty(editPhone)) && !phone.equals(editPhone)) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
            dialog.reset();
            // Confirming this dialog only finishes the form, without returnToProject; cancelling
            // keeps the user on the form.
            dialog.setListener(new ExitConfirmListener(this));
            if (modifyApply) {
                dialog.show(getSupportFragmentManager(), "CONFIRM", R.string.text_confirm_cancel_modify_application,
                        R.string.confirm_button_ok);
            } else {
                dialog.show(getSupportFragmentManager(), "CONFIRM", R.string.text_confirm_cancel_apply_task,
                        R.string.confirm_button_ok);
            }
        } else {
            // Nothing differs from the baseline, so the form closes at once.
            finish();
        }
    }

    /**
     * This activity is the listener only for the success dialog from onApplyTaskOK, so both of
     * that dialog's buttons end in returnToProject.
     */
    @Override
    public void onConfirm() {
        returnToProject();
    }

    @Override
    public void onCancel() {
        returnToProject();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                confirmExit();
                break;
            case R.id.btn_confirm:
                validateAndSubmit();
                break;
            default:
                handleOtherClick();
                break;
        }
    }

    /**
     * Shares its tag with onLoadOrgOK. The EventBus picks between them by the posted type:
     * ProtocolException here, Org there.
     */
    @Subscriber(tag = "load_applicant_org_by_id")
    private void onLoadOrgFail(ProtocolException e) {
        loadingDialog.dismiss();
        String message = MaqvApplication.getErrorMessage(this, e.getCode());
        toaster.show(message);
    }

    @Subscriber(tag = "load_applicant_org_by_id")
    private void onLoadOrgOK(Org org) {
        loadingDialog.dismiss();
        if (org != null) {
            // The org is shown only when its id equals the user's org id. A null org or a
            // different org leaves the org views unchanged.
            if (user.getOrgId() == org.getId()) {
                // checkIdentify decides whether the name is drawn with the VIP badge drawable.
                if (org.checkIdentify()) {
                    UIUtil.setTextWithBadge(this, tvOrgName, R.drawable.ic_org_badge_vip, org.getName());
                } else {
                    tvOrgName.setText(org.getName());
                }
                if (!StringUtil.isEmpty(org.getLogo())) {
                    ImageLoader.getInstance().displayImage(org.getLogoUrl(), ivOrgIcon);
                }
            }
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a toast, so only one
     * error shows at a time. Only input that passes every check reaches submitApply.
     */
    private void validateAndSubmit() {
        // stays 0 when the task needs no budget
        int budget = 0;
        String phone = edtPhone.getText();
        String email = edtEmail.getText();
        String reason = edtReason.getText().toString().trim();
        String budgetText = budgetEditText.getText().toString().trim();
        String budgetDescription = budgetDescriptionEditText.getText().toString().trim();
        // A user whose org id is 0 or below is stopped here when applying anew. Changing an
        // existing tender (tender non-null) skips this check.
        if (user.getOrgId() <= 0 && tender == null) {
            toaster.show(R.string.text_bind_with_org_tip);
            return;
        }
        if (StringUtil.isEmpty(phone)) {
            toaster.show(R.string.text_mobile_empty_error);
            return;
        }
        // Allows only digits and the characters - + * #. For example, +86-1234 passes, while 123
        // 456 fails on the space. Empty input was already rejected above.
        if (!phone.matches("[0-9\\-\\+\\*#]*")) {
            toaster.show(R.string.text_tel_format_error);
            return;
        }
        if (StringUtil.isEmpty(email)) {
            toaster.show(R.string.text_email_empty_error);
            return;
        }
        if (!email.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$")) {
            toaster.show(R.string.text_email_format_error);
            return;
        }
        Task task = taskInfo.getTask();
        if (!TaskUtil.isBidding(task.getBiddingWay())) {
            if (StringUtil.isEmpty(reason)) {
                toaster.show(R.string.text_reason_empty_error);
                return;
            }
            // Length is counted after trimming and must lie in 10..10000, so a 9-character reason
            // is rejected.
            if (reason.length() < 10) {
                toaster.show(R.string.text_tender_reason_short_error);
                return;
            }
            if (reason.length() > 10000) {
                toaster.show(R.string.text_tender_reason_long_error);
                return;
            }
            if (TaskUtil.needBudget(task.getNeedBudget())) {
                try {
                    // Non-numeric text, or a number outside the int range such as 99999999999,
                    // throws here and gives the format error.
                    budget = Integer.parseInt(budgetText);
                } catch (Exception e) {
                    toaster.show(R.string.text_budget_format_error);
                    return;
                }
                // The budget must lie in 1..100000000.
                if (budget < 1) {
                    toaster.show(R.string.text_budget_format_error);
                    return;
                }
                if (budget > 100000000) {
                    toaster.show(R.string.text_budget_number_too_big);
                    return;
                }
                if (StringUtil.isEmpty(budgetDescription)) {
                    toaster.show(R.string.text_budget_desc_empty_error);
                    return;
                }
                if (budgetDescription.length() > 10000) {
                    toaster.show(R.string.text_budget_desc_long_error);
                    return;
                }
            }
        }
        // Non-bidding tasks send the budget (0 when none was needed) and its description; bidding
        // tasks send null for both.
        if (!TaskUtil.isBidding(task.getBiddingWay())) {
            submitApply(phone, email, reason, Integer.valueOf(budget), budgetDescription);
        } else {
            submitApply(phone, email, reason, null, null);
        }
    }

    @Subscriber(tag = "apply_project")
    private void onApplyTaskOK(ApplyResponse response) {
        loadingDialog.dismiss();

        // DraftCleaner, ListCacheCleaner and MessageFragment are cleared only after a new
        // application, not after a change.
        if (!modifyApply) {
            DraftCleaner.clean();
            ListCacheCleaner.clean();
            MessageFragment.clear();
        }

        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
        dialog.reset();
        // An OK-only dialog with this activity as listener, so closing it always leads to
        // returnToProject.
        dialog.setOkOnly();
        dialog.setListener(InputApplyActivity.this);
        // A change shows the same text for either bidding way; only a new application picks
        // between the bidding text and the plain submit text.
        if (TaskUtil.isBidding(taskInfo.getTask().getBiddingWay())) {
            if (modifyApply) {
                dialog.show(getSupportFragmentManager(), "CONFIRM", R.string.text_tips_modify_submit, R.string.confirm_button_ok);
            } else {
                dialog.show(getSupportFragmentManager(), "CONFIRM", R.string.text_tips_bidding_submit, R.string.confirm_button_ok);
            }
        } else {
            if (modifyApply) {
                dialog.show(getSupportFragmentManager(), "CONFIRM", R.string.text_tips_modify_submit, R.string.confirm_button_ok);
            } else {
                dialog.show(getSupportFragmentManager(), "CONFIRM", R.string.text_tips_submit, R.string.confirm_button_ok);
            }
        }
    }

    @Subscriber(tag = "apply_project")
    private void onApplyTaskFail(ProtocolException e) {
        loadingDialog.dismiss();
        // This one server code gets the bind-with-org tip; any other code is turned into a message
        // by MaqvApplication.getErrorMessage.
        if ("PROJECT_ONLY_ORG_MEMBER_CAN_TENDER".equals(e.getCode())) {
            toaster.show(R.string.text_bind_with_org_tip);
        } else {
            String message = MaqvApplication.getErrorMessage(this, e.getCode());
            toaster.show(message);
        }
    }

    /**
     * Called from onCreate. onLoadOrgOK or onLoadOrgFail dismisses the loading dialog.
     */
    private void loadApplicantOrg() {
        loadingDialog.show();
        new Thread(new ApplicantOrgLoadTask(this)).start();
    }

    // Only the cancel and confirm buttons use this listener.
    private void handleOtherClick() {
    }

    /**
     * Loads the user's org and posts it, or the failure, under "load_applicant_org_by_id".
     */
    private static class ApplicantOrgLoadTask implements Runnable {
        /**
         * Read from the activity in the constructor, on the calling thread, so run uses only this
         * copy.
         */
        private int orgId;

        ApplicantOrgLoadTask(InputApplyActivity activity) {
            orgId = activity.user.getOrgId();
        }

        @Override
        public void run() {
            try {
                // getOrg runs on the worker thread. Its result is posted even when null, and
                // onLoadOrgOK then ignores it.
                EventBus.getDefault().post(new OrgService().getOrg(orgId), "load_applicant_org_by_id");
            } catch (ProtocolException e) {
                EventBus.getDefault().post(e, "load_applicant_org_by_id");
            }
        }
    }

    /**
     * Sends the application for the task, or in modify mode the change of the tender, and posts
     * the reply or the failure under "apply_project".
     */
    private static class ApplySubmitTask implements Runnable {
        /**
         * All values are copied in the constructor, so run doesn't read the activity's fields from
         * the worker thread.
         */
        private boolean modifyApply;
        private int id;
        private String reason;
        private String phone;
        private String email;
        private Integer budget;
        private String budgetDescription;

        ApplySubmitTask(InputApplyActivity activity, String reason, String phone, String email, Integer budget,
                String budgetDescription) {
            modifyApply = activity.modifyApply;
            // Holds the tender id when modifying and the task id otherwise; modifyApply decides
            // which service call receives it.
            id = modifyApply ? activity.tender.getId() : activity.taskInfo.getTask().getId();
            this.reason = reason;
            this.phone = phone;
            this.email = email;
            this.budget = budget;
            this.budgetDescription = budgetDescription;
        }

        @Override
        public void run() {
            try {
                TaskService service = new TaskService();
                ApplyResponse response;
                if (modifyApply) {
                    response = service.modifyApply(id, reason, phone, email, budget, budgetDescription);
                } else {
                    response = service.applyProject(id, reason, phone, email, budget, budgetDescription);
                }
                EventBus.getDefault().post(response, "apply_project");
            } catch (ProtocolException e) {
                EventBus.getDefault().post(e, "apply_project");
            }
        }
    }

    /**
     * Leaves the form without sending it when the exit is confirmed.
     */
    private static class ExitConfirmListener implements ConfirmDialogFragment.ConfirmDialogFragmentClickListener {
        private InputApplyActivity activity;

        ExitConfirmListener(InputApplyActivity activity) {
            this.activity = activity;
        }

        /**
         * Closes the form without sending anything and without opening the project screen.
         */
        @Override
        public void onConfirm() {
            activity.finish();
        }

        /**
         * Empty, so cancelling keeps the user on the form.
         */
        @Override
        public void onCancel() {
        }
    }
}
