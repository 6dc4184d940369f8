/*
 * Shows who was accepted for a tender and whether the applicant's own tender was selected. The
 * host passes both server responses through setParamter or setData before the view is created.
 * onCreateView reads them back from the arguments bundle, fills an AcceptAdapter and sets up the
 * operate row. Tapping a list row opens an org's detail page. Adapter callbacks open user details
 * or a reason page, or show a confirm dialog that starts a mail or a phone call.
 */
package com.bellerio.fragment;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.OrgDetailActivity;
import com.bellerio.activity.ReasonDetailActivity;
import com.bellerio.activity.UserDetailActivity;
import com.bellerio.adapter.AcceptAdapter;
import com.bellerio.business.model.Refuse;
import com.bellerio.business.model.Tender;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.business.model.component.ComplexReason;
import com.bellerio.business.response.task.CheckTenderResponse;
import com.bellerio.business.response.user.AcceptApplicantsResponse;
import com.bellerio.config.Configure;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.xlistview.XListView;

public class AcceptFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AcceptAdapter.OnItemCheckListener {
    private static final String BUNDLE_KEY_INVITE = "invite";
    private static final String BUNDLE_KEY_APPLY = "apply";
    private AcceptAdapter adapter;

    /**
     * Stores both responses in the arguments bundle, creating and attaching one if none exists, so
     * they survive fragment recreation; it must run before onCreateView, which reads the bundle
     * without a null check.
     */
    public void setParamter(CheckTenderResponse applyInfo, AcceptApplicantsResponse acceptInfo) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        // BUNDLE_KEY_INVITE holds the accept response and BUNDLE_KEY_APPLY holds the tender check
        // response; onCreateView reads them back under the same keys.
        bundle.putSerializable(BUNDLE_KEY_INVITE, acceptInfo);
        bundle.putSerializable(BUNDLE_KEY_APPLY, applyInfo);
    }

    // The newer screens' name for setParamter (AcceptActivity).
    public void setData(CheckTenderResponse applyInfo, AcceptApplicantsResponse acceptInfo) {
        setParamter(applyInfo, acceptInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AcceptApplicantsResponse acceptInfo = (AcceptApplicantsResponse) getArguments().getSerializable(BUNDLE_KEY_INVITE);
        CheckTenderResponse applyInfo = (CheckTenderResponse) getArguments().getSerializable(BUNDLE_KEY_APPLY);

        View pageView = inflater.inflate(R.layout.fragment_accept, container, false);
        adapter = new AcceptAdapter(getActivity());
        adapter.setOnSubItemClickListener(this);

        XListView listView = (XListView) pageView.findViewById(R.id.lv_accept_container);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setEmptyView(pageView.findViewById(R.id.tv_accept_empty));

        BorderLayout llyOperate = (BorderLayout) pageView.findViewById(R.id.lly_accept_operate);
        llyOperate.setBorderEnable(0, 1, 0, 0);
        RadioButton btnOperate = (RadioButton) pageView.findViewById(R.id.btn_accept_operate);
        // The operate row appears only when getIsTendered() is 1; the applicant's tender record
        // then decides between the selected and not-selected label.
        if (1 == applyInfo.getIsTendered()) {
            llyOperate.setVisibility(View.VISIBLE);

            ComplexApplicant applicant = applyInfo.getApplicant();
            Tender tender = applicant.getRecord();
            if (tender.isSelected()) {
                btnOperate.setText(R.string.have_been_selected);
                btnOperate.setButtonDrawable(R.mipmap.ic_selected_mark);
                // Only a selected applicant is handed to the adapter here, before any applicants
                // are added further down.
                adapter.addSelfApplyInfo(applicant);
            } else {
                btnOperate.setText(R.string.have_no_been_selected);
                // An empty StateListDrawable has no states, so it replaces the check mark with
                // nothing drawn.
                btnOperate.setButtonDrawable(new StateListDrawable());
            }
        } else {
            llyOperate.setVisibility(View.GONE);
        }

        ComplexApplicant[] applicants = acceptInfo.getApplicants();
        int isRefused = acceptInfo.getIsRefused();
        // When isRefused is 1 the applicants array is never added, so the list holds at most the
        // own selected application and the refusal text shows; each level of the reason may be
        // null and is then skipped, leaving the reason view unchanged.
        if (1 == isRefused) {
            BorderLayout llyEmpty = (BorderLayout) pageView.findViewById(R.id.lly_accept_empty);
            llyEmpty.setBorderEnable(0, 1, 0, 1);

            ComplexReason refuse = acceptInfo.getReason();
            if (refuse != null) {
                Refuse reason = refuse.getRefuse();
                if (reason != null) {
                    TextView tvReason = (TextView) pageView.findViewById(R.id.tv_accept_reason);
                    tvReason.setText(reason.getReason());
                }
            }
        } else {
            adapter.addList(applicants);
        }

        listView.setAdapter(adapter);
        return pageView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indices, so tapping position 1 reads adapter
        // item 0; a null item is ignored.
        ComplexApplicant applicant = (ComplexApplicant) adapter.getItem(position - 1);
        if (applicant != null) {
            OrgDetailActivity.doGotoDetailActivity(getActivity(), applicant.getOrg().getId(), false);
        }
    }

    @Override
    public void onUserSelect(User user) {
        if (user != null) {
            UserDetailActivity.doGotoDetailActivity(getActivity(), user.getId());
        }
    }

    @Override
    public void onEmailClick(final String email) {
        if (email != null) {
            ConfirmFragment fragment = ConfirmFragment.create();
            fragment.setTitleOnly();
            fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // The address is checked only after the user confirms, and one not matching
                    // REG_PATTERN_EMAIL makes the confirm do nothing. ACTION_SENDTO with a mailto
                    // URI targets mail apps, with subject and body filled in from string
                    // resources.
                    if (email.matches(Configure.REG_PATTERN_EMAIL)) {
                        Intent data = new Intent(Intent.ACTION_SENDTO);
                        data.setData(Uri.parse("mailto:" + email));
                        data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.hint_input_email_title));
                        data.putExtra(Intent.EXTRA_TEXT, getString(R.string.hint_input_email_content));
                        startActivity(data);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            fragment.show(getChildFragmentManager(), "CONFIRM", R.string.mail_to_it_or_not, R.string.app_name);
        }
    }

    @Override
    public void onPhoneClick(final String phone) {
        if (phone != null) {
            ConfirmFragment fragment = ConfirmFragment.create();
            fragment.setTitleOnly();
            fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // A number is accepted if it matches either the mobile or the landline
                    // pattern; ACTION_CALL dials at once rather than opening the dialer, and it
                    // needs the CALL_PHONE permission.
                    if (phone.matches(Configure.REG_PATTERN_MOBILE) ||
                            phone.matches(Configure.REG_PATTERN_PHONE)) {
                        Intent data = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(data);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            fragment.show(getChildFragmentManager(), "CONFIRM", R.string.call_it_or_not, R.string.app_name);
        }
    }

    @Override
    public void onShowReason(String reason) {
        if (reason == null) {
            // A null reason becomes an empty string, so the reason page always receives text.
            reason = "";
        }
        ReasonDetailActivity.doGotoActivity(getActivity(), getString(R.string.be_invited_reason), reason);
    }
}
