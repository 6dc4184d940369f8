/*
 * Shows one applicant's reply to a tender: the applicant's user and org with logos, the tender's
 * email and phone, two ProposalAdapter lists of proposals and member intros, and an optional
 * budget block. launch packs the ComplexApplicant as a serializable extra along with an int budget
 * flag. onCreate reads both back and closes at once if the applicant or its user, org or record is
 * missing. Tapping an item in either list builds a download address from the item's id and the
 * stored cookie and asks for confirmation. On confirm, DownloadConfirmListener queues the file
 * with the system DownloadManager.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.adapter.ProposalAdapter;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Proposal;
import com.bellerio.business.model.Tender;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.business.model.util.TaskUtil;
import com.bellerio.business.service.LocalService;
import com.bellerio.fragment.ConfirmDialogFragment;
import com.bellerio.utils.UIUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.titlebar.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 接单方案
 */
public class ProposalActivity extends BaseActivity implements AdapterView.OnItemClickListener, TitleBar.OnItemClickListener {

    @Bind(R.id.tb_proposal) TitleBar titleBar;

    @Bind(R.id.iv_user) ImageView ivUser;
    @Bind(R.id.tv_user) TextView tvUser;

    @Bind(R.id.iv_org) ImageView ivOrg;
    @Bind(R.id.tv_org) TextView tvOrg;

    @Bind(R.id.tv_tender_email) TextView tvEmail;
    @Bind(R.id.tv_tender_phone) TextView tvPhone;

    @Bind(R.id.lv_proposals) ListView lvProposal;
    @Bind(R.id.lv_members) ListView lvMember;

    @Bind(R.id.ll_tender_set_budget) LinearLayout budgetLinearLayout;
    @Bind(R.id.tv_tender_budget_amount) TextView tvBudgetNumber;
    @Bind(R.id.tv_tender_budget_description) TextView tvBudgetDetail;

    /**
     * needBudget is passed on unchanged, and onCreate gives it to TaskUtil.needBudget to decide
     * whether the budget block shows. applicant goes into the bundle under the same key that
     * onCreate reads back.
     */
    public static void launch(Activity activity, ComplexApplicant applicant, int needBudget) {
        Intent intent = new Intent(activity, ProposalActivity.class);
        intent.putExtra("is_need_budget", needBudget);
        Bundle bundle = new Bundle();
        bundle.putSerializable("applicant", applicant);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposal);

        // These keys must match the ones launch writes; an activity started another way gets null
        // here and 0 for the budget flag.
        ComplexApplicant applicant = (ComplexApplicant) getIntent().getSerializableExtra("applicant");
        int needBudgetValue = getIntent().getIntExtra("is_need_budget", 0);

        // ButterKnife.bind and all view setup are skipped on this path, so no bound field is
        // touched before finish.
        if (applicant == null || applicant.getUser() == null
                || applicant.getOrg() == null || applicant.getRecord() == null) {
            finish();
        } else {
            ButterKnife.bind(this);

            titleBar.setRightButtonVisibility(View.INVISIBLE);
            titleBar.setOnItemClickListener(this);
            titleBar.setText(R.string.tender_apply_now);

            User user = applicant.getUser();
            tvUser.setText(user.getName());

            // The stored logo name decides whether to load, and getLogoUrl supplies the address;
            // with no logo the ImageView keeps whatever the layout sets.
            if (!StringUtil.isEmpty(user.getLogo())) {
                ImageLoader.getInstance().displayImage(user.getLogoUrl(), ivUser);
            }

            Org org = applicant.getOrg();

            if (!StringUtil.isEmpty(org.getLogo())) {
                ImageLoader.getInstance().displayImage(org.getLogoUrl(), ivOrg);
            }

            // A verified org shows its name with the org icon through UIUtil.setIdentifyText; any
            // other org shows plain text.
            if (org.checkIdentify()) {
                UIUtil.setIdentifyText(this, tvOrg, R.mipmap.org_icon, org.getName());
            } else {
                tvOrg.setText(org.getName());
            }

            Tender tender = applicant.getRecord();
            tvEmail.setText(tender.getEmail());
            tvPhone.setText(tender.getPhone());

            // The two lists get separate adapters of the same type and share this activity as
            // click listener, so onItemClick must handle a tap from either list.
            ProposalAdapter proposalAdapter = new ProposalAdapter(this);
            proposalAdapter.setItems(applicant.getProposals());

            lvProposal.setAdapter(proposalAdapter);
            lvProposal.setOnItemClickListener(this);

            ProposalAdapter memberAdapter = new ProposalAdapter(this);
            memberAdapter.setItems(applicant.getMembersIntros());

            lvMember.setAdapter(memberAdapter);
            lvMember.setOnItemClickListener(this);

            if (TaskUtil.needBudget(needBudgetValue)) {
                budgetLinearLayout.setVisibility(View.VISIBLE);
                // A budget of zero or less counts as unset. For example, 0 shows the no-budget
                // text, while 1500 is formatted by StringUtil.formatAmount and placed into the
                // tender_budget_amount template.
                if (tender.getBudget() <= 0) {
                    tvBudgetNumber.setText(R.string.tender_no_set_budget);
                } else {
                    String amount = getString(R.string.tender_budget_amount, StringUtil.formatAmount(tender.getBudget()));
                    tvBudgetNumber.setText(amount);
                }

                if (StringUtil.isEmpty(tender.getBudgetDescription())) {
                    tvBudgetDetail.setText(R.string.tender_no_budget_description);
                } else {
                    tvBudgetDetail.setText(tender.getBudgetDescription());
                }
            } else {
                // GONE, not INVISIBLE, so the hidden block takes no space in the layout.
                budgetLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override public void onLeftClicked(View lyLeft, View tvLeft) {
        finish();
    }

    @Override public void onRightClicked(View lyRight, View tvRight) {
    }

    /**
     * parent tells which list was tapped, and its item is cast to Proposal, so both adapters must
     * hold Proposal items. The cookie from LocalService goes in as sid and the item id as
     * alySourceId.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Proposal proposal = (Proposal) parent.getAdapter().getItem(position);
        String url = "https://members.portal.example/apps/api/download.do?sid=";
        url += new LocalService(this).getCookie();
        url += "&alySourceId=" + proposal.getId();

        // The download starts only from the confirm listener, so cancelling the dialog leaves
        // nothing queued.
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance();
        fragment.setup();
        fragment.setOnConfirmListener(new DownloadConfirmListener(this, url));
        fragment.show(getSupportFragmentManager(), "CONFIRM", R.string.download_confirm,R.string.confirm);
    }

    /**
     * Hands the file's url to the system DownloadManager on confirm; the notification shows its
     * progress and end.
     */
    private static class DownloadConfirmListener implements ConfirmDialogFragment.ConfirmDialogFragmentClickListener {
        /**
         * Holds the activity passed in, which is used only to reach the download service on
         * confirm.
         */
        private Context context;
        private String url;

        DownloadConfirmListener(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onConfirm() {
            // Uri.parse takes the whole built address. VISIBILITY_VISIBLE_NOTIFY_COMPLETED keeps
            // the notification up during the download and after it ends. The id returned by
            // enqueue is not kept, so nothing here follows the download afterward.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        }

        @Override
        public void onCancel() {
        }
    }
}
