/*
 * Loads a task's applicants off the main thread and routes taps on them. setData stores the login
 * user, task, tender check and order in the arguments Bundle, and onCreateView restores them and
 * starts loadApplicants. That method fetches every page, sorts the result and posts either the
 * list or the ProtocolException on EventBus under one tag. The matching subscriber fills the
 * adapter and reports back to the host through ApplicantView. orderAsc and orderDesc change only
 * the field, not the Bundle, so a recreated view returns to the order given to setData.
 */
package com.bellerio.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.ApplyInfoActivity;
import com.bellerio.activity.InputApplyActivity;
import com.bellerio.activity.ProposalActivity;
import com.bellerio.activity.UserDetailActivity;
import com.bellerio.adapter.ApplicantsAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.business.model.util.TaskUtil;
import com.bellerio.business.response.task.CheckTenderResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.response.user.ApplicantsResponse;
import com.bellerio.business.service.UserService;
import com.bellerio.widget.alertview.AlertView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The applicants of one task in ApplicantActivity, ordered by application time: 0 ascending, 1
 * descending. Every page is loaded before sorting. The caller's own application, from the tender
 * check, stays first. A row opens the applicant's proposal, its reason opens the application's
 * reason and budget, its user opens the user's profile, and the caller's own row opens the form to
 * change the application while the task still takes applications.
 */
public class ApplicantFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ApplicantsAdapter.OnItemCheckListener {
    private static final String BUNDLE_KEY_LOGIN_USER = "login_user";
    private static final String BUNDLE_KEY_TASK = "task";
    private static final String BUNDLE_KEY_TENDER = "tender";
    private static final String BUNDLE_KEY_ORDER = "order";
    /**
     * Both subscribers share this tag; the bus picks one by the type of the posted object, a List
     * or a ProtocolException.
     */
    private static final String EVENT_APPLICANTS = "load_applicants_in_order";

    private ApplicantView applicantView;
    private ApplicantsAdapter adapter;
    private TextView tvEmpty;
    private AlertView alertView;
    private User loginUser;
    private TaskInfoResponse taskInfo;
    private CheckTenderResponse tender;
    private int orderType;

    /**
     * Must be called before the fragment is added; onCreateView reads the values back.
     */
    public void setData(User user, TaskInfoResponse task, CheckTenderResponse tender, int orderType) {
        Bundle args = getArguments();
        if (null == args) {
            args = new Bundle();
            setArguments(args);
        }
        args.putSerializable(BUNDLE_KEY_LOGIN_USER, user);
        args.putSerializable(BUNDLE_KEY_TASK, task);
        args.putSerializable(BUNDLE_KEY_TENDER, tender);
        args.putInt(BUNDLE_KEY_ORDER, orderType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ApplicantView, or this cast throws ClassCastException.
        applicantView = (ApplicantView) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is null unless setData ran first, so these reads throw without it.
        loginUser = (User) getArguments().getSerializable(BUNDLE_KEY_LOGIN_USER);
        taskInfo = (TaskInfoResponse) getArguments().getSerializable(BUNDLE_KEY_TASK);
        tender = (CheckTenderResponse) getArguments().getSerializable(BUNDLE_KEY_TENDER);
        orderType = getArguments().getInt(BUNDLE_KEY_ORDER);

        View view = inflater.inflate(R.layout.fragment_applicant, container, false);
        alertView = AlertView.create(getActivity());
        adapter = new ApplicantsAdapter(getActivity());
        adapter.setOnSubItemClickListener(this);
        // A login user from the publishing org switches the adapter into publisher mode.
        if (taskInfo.getOrg().getId() == loginUser.getOrgId()) {
            adapter.setPublisherMode(true);
        }
        tvEmpty = (TextView) view.findViewById(R.id.tv_applicant_empty);
        // This is the list's empty view; it reads loading until the first result or failure sets
        // no_applicants.
        tvEmpty.setText(R.string.loading);
        ListView listView = (ListView) view.findViewById(R.id.lv_applicant);
        listView.setAdapter(adapter);
        listView.setEmptyView(tvEmpty);
        listView.setOnItemClickListener(this);

        loadApplicants();
        return view;
    }

    public void orderAsc() {
        orderType = 0;
        loadApplicants();
    }

    public void orderDesc() {
        orderType = 1;
        loadApplicants();
    }

    private void loadApplicants() {
        // Copied into finals before the thread starts, so a later orderAsc or orderDesc does not
        // change a load already running.
        final int taskId = taskInfo.getTask().getId();
        final int order = orderType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserService service = new UserService();
                    List<ComplexApplicant> applicants = new ArrayList<>();
                    ApplicantsResponse response;
                    // Pages count from 1. Example: page 1 reports more and page 2 does not, so
                    // exactly pages 1 and 2 are fetched.
                    int page = 1;
                    do {
                        response = service.getApplicants(taskId, page++);
                        // A page without a list adds nothing, but the loop still goes on if more
                        // pages follow.
                        if (response.getApplicants() != null) {
                            Collections.addAll(applicants, response.getApplicants());
                        }
                    } while (response.getPage() != null && response.getPage().hasMore());
                    // Sorting after all pages are in gives one order across pages. Example: times
                    // 5, 9, 7 become 5, 7, 9 for order 0 and 9, 7, 5 for order 1.
                    Collections.sort(applicants, new Comparator<ComplexApplicant>() {
                        @Override
                        public int compare(ComplexApplicant a, ComplexApplicant b) {
                            int result = Long.compare(a.getRecord().getCreateTime(), b.getRecord().getCreateTime());
                            return order == 0 ? result : -result;
                        }
                    });
                    // The result goes through the bus instead of touching views from this worker
                    // thread.
                    EventBus.getDefault().post(applicants, EVENT_APPLICANTS);
                } catch (ProtocolException e) {
                    // A ProtocolException stops paging; pages already fetched are dropped and only
                    // the failure is posted.
                    EventBus.getDefault().post(e, EVENT_APPLICANTS);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_APPLICANTS)
    private void onLoadApplicantsOK(List<ComplexApplicant> applicants) {
        // Clearing first keeps a reorder from appending to the previous list.
        adapter.clear();
        // isTendered 1 means the caller has applied; that record goes to the adapter before the
        // list.
        if (tender != null && tender.getIsTendered() == 1) {
            adapter.setSelfApplyRecord(tender.getApplicant());
        }
        adapter.addList(applicants.toArray(new ComplexApplicant[applicants.size()]));
        adapter.notifyDataSetChanged();
        tvEmpty.setText(R.string.no_applicants);
        // The count is taken from the adapter after the self record and the list are added.
        applicantView.setTitleCount(adapter.getCount());
        // Called on success and on failure alike, so the host takes order taps again whichever way
        // the load ends.
        applicantView.enableOrderClick();
    }

    @Subscriber(tag = EVENT_APPLICANTS)
    private void onLoadApplicantsFail(ProtocolException e) {
        tvEmpty.setText(R.string.no_applicants);
        applicantView.enableOrderClick();
        alertView.show(MaqvApplication.getErrMsg(getActivity(), e.getCode()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ComplexApplicant applicant = (ComplexApplicant) adapter.getItem(position);
        // Row 0 is the caller's own row only when the tender check says the caller applied.
        boolean isOwn = position == 0 && tender != null && tender.getIsTendered() == 1;
        // Example: the own row with a status that TaskUtil.canApply accepts opens the modify form;
        // any other row or status opens the proposal.
        if (isOwn && TaskUtil.canApply(taskInfo.getTask().getStatus())) {
            InputApplyActivity.launchForModify(getActivity(), loginUser, taskInfo, applicant.getRecord());
        } else {
            ProposalActivity.launch(getActivity(), applicant, taskInfo.getTask().getNeedBudget());
        }
    }

    /**
     * The adapter tags the reason view with the record's own reason string, so the row is the one
     * whose record holds that very string.
     */
    @Override
    public void onShowReason(String reason) {
        // A linear scan; if no record holds that exact String object, nothing opens.
        for (int i = 0; i < adapter.getCount(); i++) {
            ComplexApplicant applicant = (ComplexApplicant) adapter.getItem(i);
            if (applicant.getRecord().getReason() == reason) {
                ApplyInfoActivity.start(getActivity(), applicant, taskInfo.getTask().getNeedBudget());
                return;
            }
        }
    }

    @Override
    public void onEmailClick(String email) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    @Override
    public void onPhoneClick(String phone) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    @Override
    public void onItemCheck(View view, boolean isChecked, int position) {
    }

    @Override
    public void onUserSelect(User user) {
        UserDetailActivity.start(getActivity(), user.getId());
    }
}
