/*
 * Lists a user's honors in a pull-to-refresh list, from which the user can add an honor, open one
 * for editing or delete one after confirming. AwardDetailPresenter loads the list page by page,
 * and pageNo holds the next page to ask for; onAwardsLoaded replaces the list for the first page
 * and appends later pages. AwardListPresenter handles deletion. notifyRefresh posts an award on
 * EventBus under the tag refresh_honor; onInsertAward, subscribed to that tag, marks the list
 * modified and reloads it, and leaving a modified screen asks OrgDetailActivity to refresh.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.adapter.AwardAdapter;
import com.bellerio.adapter.AwardAdapterListener;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.business.response.org.ListAwardResponse;
import com.bellerio.fragment.ConfirmDialogFragment;
import com.bellerio.mvp.contract.AwardDetailPresenter;
import com.bellerio.mvp.contract.AwardDetailView;
import com.bellerio.mvp.contract.AwardListPresenter;
import com.bellerio.mvp.contract.AwardListView;
import com.bellerio.mvp.presenter.AwardDetailPresenterImpl;
import com.bellerio.mvp.presenter.AwardListPresenterImpl;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.titlebar.TitleBar;
import com.bellerio.widget.xlistview.XListView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class HonorActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AwardAdapterListener, AwardListView, AwardDetailView,
        TitleBar.OnItemClickListener, XListView.IXListViewListener {

    @Bind(R.id.titlebar_honor) TitleBar titleBar;
    @Bind(R.id.lly_add) BorderLayout llyAdd;
    @Bind(R.id.tv_add) TextView tvAdd;
    @Bind(R.id.tv_empty) TextView tvEmpty;
    @Bind(R.id.listView) XListView listView;

    private Toaster toaster;
    AwardAdapter awardAdapter;
    private AwardDetailPresenter awardDetailPresenter;
    AwardListPresenter awardListPresenter;

    private int userId;
    
    /**
     * Next page to request; onRefresh resets it to 1 and each loaded page raises it by one, so the
     * value 2 just after a load means the first page arrived.
     */
    private int pageNo;
    /**
     * Kept in the saved instance state, so a recreated screen still asks the organization page to
     * reload on exit.
     */
    boolean isModified;

    public static void start(Activity activity, int userId) {
        Intent intent = new Intent(activity, HonorActivity.class);
        intent.putExtra("user", userId);

        activity.startActivity(intent);
    }

    public static void notifyRefresh(ComplexAward complexAward) {
        // The tag must match the @Subscriber tag on onInsertAward for the event to reach it.
        EventBus.getDefault().post(complexAward, "refresh_honor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor);
        ButterKnife.bind(this);
        toaster = Toaster.getInstance(this);
        // Is -1 when the extra is missing; it is passed as is to loads, deletion and the add and
        // edit screens.
        userId = getIntent().getIntExtra("user", -1);
        pageNo = 1;

        isModified = false;
        if (savedInstanceState != null && savedInstanceState.containsKey("is_modified")) {
            isModified = savedInstanceState.getBoolean("is_modified");
        }

        awardAdapter = new AwardAdapter(this);
        awardAdapter.setListener(this);

        awardDetailPresenter = new AwardDetailPresenterImpl(this);
        awardListPresenter = new AwardListPresenterImpl(this);

        titleBar.setRightButtonVisibility(View.INVISIBLE);
        titleBar.setOnItemClickListener(this);
        llyAdd.setBorder(0, 1, 0, 1);
        llyAdd.setOnClickListener(this);

        tvAdd.setTextColor(ColorUtils.getColor(this, R.color.blue));
        tvEmpty.setText(R.string.no_honor);
        listView.setEmptyView(tvEmpty);
        listView.setXListViewListener(this);
        // Load-more starts off and is switched on by onAwardsLoaded only when the server reports
        // more pages.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(this);
        listView.setAdapter(awardAdapter);
        listView.setRefreshTime(UIUtil.getRefreshTime(this, "production_time"));
        // The first load starts here through the list's refresh state.
        listView.startRefresh();

        titleBar.setText(R.string.honors_detail);
        tvAdd.setText(R.string.add_honor);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_modified", isModified);
    }

    @Override
    protected void onDestroy() {
        // Both presenters are released before the base class teardown.
        awardDetailPresenter.destroy();
        awardListPresenter.destroy();

        super.onDestroy();
    }

    private void finishWithResult() {
        // Let the organization page reload when the honors were changed
        if (isModified) {
            // This call flags OrgDetailActivity to reload its data.
            OrgDetailActivity.requestRefresh();
        }

        finish();
    }

    @Override
    public void onActionFailed(int type) {
        toaster.show(R.string.org_honor_update_failure);
    }

    @Override
    public void onLeftClicked(View leftView, View titleView) {
        finishWithResult();
        finish();
    }

    @Override
    public void onRightClicked(View rightView, View titleView) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_add:
                EditHonorActivity.start(this, userId);
                break;
        }
    }

    @Override
    public void onRefreshError(ProtocolException ex) {
    }

    @Override
    public void onError(ProtocolException ex) {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void confirmAward(final ComplexAward complexAward) {
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance();
        fragment.setListener(new ConfirmDialogFragment.ConfirmDialogFragmentClickListener() {
            @Override
            public void onConfirm() {
                // complexAward is captured as final, so the confirm callback deletes the award the
                // user chose.
                awardListPresenter.deleteAward(userId, complexAward.getAward().getId());
            }

            @Override
            public void onCancel() {
            }
        });

        fragment.show(this.getSupportFragmentManager(), "CONFIRM", R.string.del_org_honor_confirm, R.string.del_org_honor_confirm_content);
    }

    @Override
    public void updateEmptyView(boolean show) {
        // When show is false, the empty view shows the load-failure message in place of the
        // no-honor text set in onCreate.
        if (!show) {
            tvEmpty.setText(R.string.load_fail);
        }
    }

    @Override
    public void onStateChanged(boolean enable) {}

    @Override
    public void onRefresh() {
        pageNo =1;
        // Starting again from page 1 makes onAwardsLoaded replace the list instead of appending.
        awardDetailPresenter.loadAwards(userId, pageNo);
    }

    @Override
    public void onLoadMore() {
        // pageNo is not raised here; onAwardsLoaded raises it only after the page arrives, so a
        // failed load asks for the same page again.
        awardDetailPresenter.loadAwards(userId, pageNo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of adapter indexes: tapping position 1 reads adapter item
        // 0.
        ComplexAward award = (ComplexAward) awardAdapter.getItem(position - 1);
        if (award != null) {
            EditHonorActivity.startWithAward(this, userId, award);
        }
    }

    @Override
    public void onAwardsLoaded(ListAwardResponse r) {
        // The count is raised before the check below, so the check sees the page number plus one.
        pageNo ++;

        listView.stopRefresh();
        listView.stopLoadMore();

        // Worked example: a refresh asks for page 1, pageNo becomes 2, and the list is replaced,
        // scrolled to the top and the refresh time stored; a later load-more asks for page 2,
        // pageNo becomes 3, and the awards are appended.
        if (pageNo == 2) {
            awardAdapter.setAwards(r.getAwards());
            awardAdapter.notifyDataSetChanged();

            listView.setSelection(0);
            listView.setRefreshTime(UIUtil.saveRefreshTime(this, "production_time"));
            listView.setEmptyView(tvEmpty);
        } else {
            awardAdapter.addAwards(r.getAwards());
            awardAdapter.notifyDataSetChanged();
        }

        if (r.getPage().hasMore()) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The organization page is flagged first, and then the default back handling closes the
        // activity.
        finishWithResult();
        super.onBackPressed();
    }

    @Subscriber(tag = "refresh_honor")
    public void onInsertAward(ComplexAward complexAward) {
        // Any award posted under this tag marks the screen modified, and the whole list reloads
        // from page 1 rather than the posted award being inserted.
        isModified = true;
        listView.startRefresh();
    }
}
