/*
 * Shows the applicants for one task in a paged list and, when the logged-in user's organization
 * published the task and the task status allows invites, lets the user tick applicants and pass
 * them on to the reason screen. setParamter stores the user, task and check result as arguments,
 * and onCreateView reads them, builds the list, sets up the bottom bar and hands the check result
 * to onCheckProjectOK to start loading page 1. Network calls run on new threads and post either a
 * response or a ProtocolException to the EventBus. Two handlers share each tag and differ only by
 * parameter type. pageIndex holds the next page to fetch and is shared by the loader threads and
 * the reload event.
 */
package com.bellerio.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.OrgDetailActivity;
import com.bellerio.activity.ReasonActivity;
import com.bellerio.activity.ReasonDetailActivity;
import com.bellerio.activity.UserDetailActivity;
import com.bellerio.adapter.ApplicantsAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.business.model.util.TaskUtil;
import com.bellerio.business.response.task.CheckTenderResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.response.user.ApplicantsResponse;
import com.bellerio.business.service.ProjectService;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.xlistview.XListView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ApplicantsFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener, ApplicantsAdapter.OnItemCheckListener {
    private static final String BUNDLE_KEY_LOGIN_USER = "login_user";
    private static final String BUNDLE_KEY_TASK = "task";
    private static final String BUNDLE_KEY_APPLY = "apply";
    /**
     * reloadProject posts this same text as a literal, so the two must stay equal.
     */
    private static final String EVENT_PROJECT_INFO_AGAIN = "load_project_in_applicants_again";
    private static final String EVENT_APPLICANTS = "load_applicants";
    private static final String EVENT_CHECK_TASK = "check_project_in_applicant";

    private TextView tvEmpty;
    private XListView listView;
    private TextView tvSelected;
    private ApplicantsAdapter adapter;
    private BorderLayout llyOperate;
    /**
     * Next page number to request, starting at 1; doLoadApplicants advances it only after a fetch
     * succeeds, and onLoadProjectsAgain resets it.
     */
    private volatile AtomicInteger pageIndex;
    /**
     * Its task id keys both network calls and its organization id decides publisher mode in
     * updateOperateArea.
     */
    private TaskInfoResponse complexTask;
    private User loginUser;
    private AlertView alertView;

    /**
     * Writes into the fragment's argument bundle, creating one when none exists. It has to run
     * before onCreateView, which reads these three keys, and each value must be Serializable.
     */
    public void setParamter(User user, TaskInfoResponse task, CheckTenderResponse apply) {
        Bundle args = getArguments();
        if (null == args) {
            args = new Bundle();
            setArguments(args);
        }
        args.putSerializable(BUNDLE_KEY_LOGIN_USER, user);
        args.putSerializable(BUNDLE_KEY_TASK, task);
        args.putSerializable(BUNDLE_KEY_APPLY, apply);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loginUser = (User) getArguments().getSerializable(BUNDLE_KEY_LOGIN_USER);
        complexTask = (TaskInfoResponse) getArguments().getSerializable(BUNDLE_KEY_TASK);
        // applyInfo goes straight to onCheckProjectOK, which reads it without a null check, so the
        // apply argument has to be set.
        CheckTenderResponse applyInfo = (CheckTenderResponse) getArguments().getSerializable(BUNDLE_KEY_APPLY);

        View ll = inflater.inflate(R.layout.fragment_applicants, container, false);
        adapter = new ApplicantsAdapter(getActivity());
        adapter.setOnSubItemClickListener(this);

        llyOperate = (BorderLayout) ll.findViewById(R.id.lly_applicants_operate);
        llyOperate.setBorderEnable(0, 1, 0, 0);
        tvSelected = (TextView) ll.findViewById(R.id.tv_applicants_selected);
        tvEmpty = (TextView) ll.findViewById(R.id.tv_applicants_empty);
        // The empty view reads "loading" until the first result or failure arrives, and both
        // handlers then switch it to the no-applicants text.
        tvEmpty.setText(R.string.loading);
        listView = (XListView) ll.findViewById(R.id.lv_applicants_container);
        listView.setXListViewListener(this);
        // Pull-to-refresh stays off, so onRefresh is never needed; load-more stays off until a
        // page reports more rows.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(tvEmpty);

        alertView = AlertView.create(getActivity());

        pageIndex = new AtomicInteger(1);

        ll.findViewById(R.id.btn_applicants_next).setOnClickListener(this);

        // This runs before any rows load so that publisher and edit modes are already set on the
        // adapter; it needs complexTask and loginUser from above.
        updateOperateArea();

        // The handler is called directly with the check result from the arguments instead of
        // fetching one. It clears the adapter, records the user's own application when one is
        // reported, and loads page 1.
        onCheckProjectOK(applyInfo);

        return ll;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one before indexing the adapter, so list position 1 maps
        // to item 0; rows for which the adapter returns null open nothing.
        ComplexApplicant applicant = (ComplexApplicant) adapter.getItem(position - 1);
        if (null != applicant) {
            OrgDetailActivity.doGotoDetailActivity(getActivity(), applicant.getOrg().getId(), false);
        }
    }

    @Override
    public void onItemCheck(View view, boolean isChecked, int position) {
        // The label is rebuilt from the adapter's own invited count rather than from isChecked or
        // position.
        int count = adapter.getInvitedCount();
        setInvitedCount(count);
    }

    @Override
    public void onUserSelect(User user) {
        if (null != user) {
            UserDetailActivity.doGotoDetailActivity(getActivity(), user.getId());
        }
    }

    /**
     * Asks for confirmation first. Only on confirm is the address matched, and a non-matching
     * address does nothing, with no message.
     */
    @Override
    public void onEmailClick(final String email) {
        if (email != null) {
            ConfirmFragment confirm = ConfirmFragment.create();
            confirm.setTitleOnly();
            confirm.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    String info = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
                    boolean ret = email.matches(info);
                    if (ret) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:" + email));
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.hint_input_email_title));
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hint_input_email_content));
                        startActivity(intent);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            confirm.show(getChildFragmentManager(), "CONFIRM", R.string.mail_to_it_or_not, R.string.app_name);
        }
    }

    @Override
    public void onPhoneClick(final String phone) {
        if (phone != null) {
            ConfirmFragment confirm = ConfirmFragment.create();
            confirm.setTitleOnly();
            confirm.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Mobile form: 11 digits with one of the listed two-digit prefixes, e.g.
                    // "13012345678" (13 plus nine digits).
                    String info = "^(13|15|18|14|17)[0-9]{9}$";
                    boolean ret = phone.matches(info);
                    // Landline form: optional country and area prefixes, a 7 or 8 digit number and
                    // an optional extension of 3 or more digits. For "010-12345678", "010-" fills
                    // the area group and "12345678" the number.
                    String defNum = "^(([0\\+]\\d{2,3}-)?(0\\d{2,3})-)?(\\d{7,8})(-(\\d{3,}))?$";

                    if (ret || phone.matches(defNum)) {
                        // ACTION_CALL places the call directly instead of opening the dialer.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            confirm.show(getChildFragmentManager(), "CONFIRM", R.string.call_it_or_not, R.string.app_name);
        }
    }

    @Override
    public void onShowReason(String text) {
        // A null reason becomes an empty string, so the detail screen always receives text.
        if (null == text) {
            text = "";
        }
        ReasonDetailActivity.doGotoActivity(getActivity(), getString(R.string.apply_reason), text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_applicants_next:
                // The task and the applicants currently marked as invited on the adapter go to the
                // reason screen.
                List<ComplexApplicant> applicants = adapter.getInvitedApplicants();
                ReasonActivity.doGotoReasonActivity(getActivity(), complexTask, applicants);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        doLoadApplicants();
    }

    public static void reloadProject() {
        EventBus.getDefault().post("", "load_project_in_applicants_again");
    }

    /**
     * Restarts from page 1 and rechecks the task on a background thread. The check result reaches
     * onCheckProjectOK or onCheckProjectFail, which clear the rows and reload. updateOperateArea
     * runs at once with the existing complexTask, which the check does not change.
     */
    @Subscriber(tag = EVENT_PROJECT_INFO_AGAIN)
    public void onLoadProjectsAgain(String text) {
        pageIndex.set(1);
        doCheckProject();
        updateOperateArea();
    }

    private void doCheckProject() {
        // Posts either the check response or the ProtocolException under one tag, so exactly one
        // of the two check handlers runs per result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int taskId = complexTask.getTask().getId();
                    ProjectService projectService = new ProjectService();
                    CheckTenderResponse response = projectService.checkProject(taskId);
                    EventBus.getDefault().post(response, EVENT_CHECK_TASK);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_CHECK_TASK);
                }
            }
        }).start();
    }

    /**
     * Clearing does not touch pageIndex, so the caller must already have it at 1. onCreateView
     * sets it that way and onLoadProjectsAgain resets it. When getIsTendered() returns 1, the
     * response's applicant goes to setSelfApplyRecord before the list loads.
     */
    @Subscriber(tag = EVENT_CHECK_TASK)
    private void onCheckProjectOK(CheckTenderResponse result) {
        adapter.clear();
        if (result.getIsTendered() == 1) {
            adapter.setSelfApplyRecord(result.getApplicant());
        }
        doLoadApplicants();
    }

    @Subscriber(tag = EVENT_CHECK_TASK)
    private void onCheckProjectFail(ProtocolException e) {
        // On a failed check the rows are still cleared and loaded, but without a self record.
        adapter.clear();
        doLoadApplicants();
    }

    public void doLoadApplicants() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserService service = new UserService();
                try {
                    int taskId = complexTask.getTask().getId();
                    // The counter is advanced only after the page has been fetched. With a value
                    // of 1, page 1 is fetched and 2 is left for the next load.
                    int page = pageIndex.get();
                    ApplicantsResponse result = service.getApplicants(taskId, page);
                    // compareAndSet advances only if nothing changed the counter during the fetch.
                    // If a load of page 3 is running and onLoadProjectsAgain resets the counter to
                    // 1, the comparison with 3 fails and the counter stays at 1. On a
                    // ProtocolException the counter is left as it was, so the next load retries
                    // the same page.
                    pageIndex.compareAndSet(page, page + 1);
                    EventBus.getDefault().post(result, EVENT_APPLICANTS);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_APPLICANTS);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_APPLICANTS)
    private void onLoadApplicantsOK(ApplicantsResponse response) {
        ComplexApplicant[] applicants = response.getApplicants();
        tvEmpty.setText(R.string.no_applicants);
        // Rows are only appended here. Replacing the list relies on the earlier adapter.clear() in
        // the check handlers.
        adapter.addList(applicants);
        adapter.notifyDataSetChanged();
        listView.stopLoadMore();
        Page page = response.getPage();
        // Load-more is enabled only while the response's page reports more rows, so the list stops
        // asking after the last page.
        if (page.hasMore()) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    /**
     * Rows loaded earlier stay in place. The error code is mapped to a message through
     * MaqvApplication and shown in the alert.
     */
    @Subscriber(tag = EVENT_APPLICANTS)
    private void onLoadApplicantsFail(ProtocolException e) {
        tvEmpty.setText(R.string.no_applicants);
        listView.stopLoadMore();

        String msg = MaqvApplication.getErrMsg(getActivity(), e.getCode());
        alertView.show(msg);
    }

    private void updateOperateArea() {
        Task task = complexTask.getTask();
        // The user counts as publisher when the task's organization id equals the user's. For
        // example, a user in organization 5 viewing a task from organization 5 is the publisher;
        // from organization 7 they are not.
        boolean isPublisher = complexTask.getOrg().getId() == loginUser.getOrgId();

        if (isPublisher) {
            // Publisher mode is only switched on here, never back off.
            adapter.setPublisherMode(true);
        }

        // The bar and edit mode need both conditions. A publisher whose task status fails
        // canInvite still sees the bar hidden.
        if (isPublisher && TaskUtil.canInvite(task.getStatus())) {
            setInvitedCount(0);
            adapter.setEditMode(true);
            llyOperate.setVisibility(View.VISIBLE);
        } else {
            llyOperate.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the label as the "have selected" text, then the count in a coloured span, then the
     * suffix. setText comes first so that repeated calls replace the label instead of appending to
     * it.
     */
    private void setInvitedCount(int size) {
        String strSpan = "" + size;
        Spannable span = new SpannableString(strSpan);
        // The span covers the whole number. For size 12 the string is "12" and the span runs from
        // 0 to 2.
        span.setSpan(new ForegroundColorSpan(DisplayUtil.getColor(getContext(), R.color.C_DD625D)), 0,
                strSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvSelected.setText(R.string.have_selected);
        tvSelected.append(span);
        tvSelected.append(getString(R.string.number_of_applicant_been_selected));
    }
}
