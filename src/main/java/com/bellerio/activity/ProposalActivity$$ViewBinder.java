/*
 * Copies each view that ProposalActivity's layout must contain into the matching field of the
 * activity, and clears those fields again. bind looks up each id with findRequiredView, then
 * castView converts the view to the field's declared type, and the quoted label names the field in
 * any failure. unbind nulls the same twelve fields.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.bellerio.R;

// Generated code from Butter Knife. Do not modify!
public class ProposalActivity$$ViewBinder implements ButterKnife.ViewBinder<ProposalActivity> {
  /**
   * Each lookup must come before its cast: the lookup fails when the id is absent from the layout,
   * and the cast fails when the view is not of the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final ProposalActivity target, Object source) {
    // One local is reused for every lookup, and each value is consumed by the very next castView.
    View view;
    view = finder.findRequiredView(source, R.id.tb_proposal, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.tb_proposal, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.iv_user, "field 'ivUser'");
    target.ivUser = finder.castView(view, R.id.iv_user, "field 'ivUser'");
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tvUser'");
    target.tvUser = finder.castView(view, R.id.tv_user, "field 'tvUser'");
    view = finder.findRequiredView(source, R.id.iv_org, "field 'ivOrg'");
    target.ivOrg = finder.castView(view, R.id.iv_org, "field 'ivOrg'");
    view = finder.findRequiredView(source, R.id.tv_org, "field 'tvOrg'");
    target.tvOrg = finder.castView(view, R.id.tv_org, "field 'tvOrg'");
    // The email and phone fields bind to tender-prefixed ids, so renaming those ids in the layout
    // breaks binding here, before the activity runs.
    view = finder.findRequiredView(source, R.id.tv_tender_email, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tv_tender_email, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.tv_tender_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_tender_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.lv_proposals, "field 'lvProposal'");
    target.lvProposal = finder.castView(view, R.id.lv_proposals, "field 'lvProposal'");
    view = finder.findRequiredView(source, R.id.lv_members, "field 'lvMember'");
    target.lvMember = finder.castView(view, R.id.lv_members, "field 'lvMember'");
    view = finder.findRequiredView(source, R.id.ll_tender_set_budget, "field 'budgetLinearLayout'");
    target.budgetLinearLayout = finder.castView(view, R.id.ll_tender_set_budget, "field 'budgetLinearLayout'");
    view = finder.findRequiredView(source, R.id.tv_tender_budget_amount, "field 'tvBudgetNumber'");
    target.tvBudgetNumber = finder.castView(view, R.id.tv_tender_budget_amount, "field 'tvBudgetNumber'");
    view = finder.findRequiredView(source, R.id.tv_tender_budget_description, "field 'tvBudgetDetail'");
    target.tvBudgetDetail = finder.castView(view, R.id.tv_tender_budget_description, "field 'tvBudgetDetail'");
  }

  /**
   * Must clear exactly the fields that bind sets, or a field added to bind alone would keep its
   * view after unbind.
   */
  @Override public void unbind(ProposalActivity target) {
    target.titleBar = null;
    target.ivUser = null;
    target.tvUser = null;
    target.ivOrg = null;
    target.tvOrg = null;
    target.tvEmail = null;
    target.tvPhone = null;
    target.lvProposal = null;
    target.lvMember = null;
    target.budgetLinearLayout = null;
    target.tvBudgetNumber = null;
    target.tvBudgetDetail = null;
  }
}
