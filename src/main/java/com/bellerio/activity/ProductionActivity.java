/*
 * Lists the productions of either a user or an org in a paged pull-to-refresh list, with a row to
 * add one and per-item edit and delete. The intent's "is_user_mode" flag picks the mode, and
 * "user" carries the matching user or org id. Together they decide which strings are shown and
 * what ProductionPresenter loads. Pages arrive through onProductionsLoaded, and deletes go through
 * a confirm dialog to DeletePresenter. A "refresh_production" event, posted by postRefresh,
 * reloads the list and marks it modified. On leaving, a modified list asks MineFragment or
 * OrgDetailActivity to refresh.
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
import com.bellerio.app.MaqvApplication;
import com.bellerio.adapter.ProductionAdapter;
import com.bellerio.adapter.ProductionAdapterListener;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexProduction;
import com.bellerio.business.response.ListProductionResponse;
import com.bellerio.fragment.ConfirmDialogFragment;
import com.bellerio.fragment.MineFragment;
import com.bellerio.mvp.contract.DeletePresenter;
import com.bellerio.mvp.contract.ProductionDataView;
import com.bellerio.mvp.contract.ProductionDeleteView;
import com.bellerio.mvp.contract.ProductionPresenter;
import com.bellerio.mvp.impl.DeletePresenterImpl;
import com.bellerio.mvp.impl.ProductionPresenterImpl;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.titlebar.TitleBar;
import com.bellerio.widget.xlistview.XListView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ProductionActivity extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        ProductionAdapterListener,
        ProductionDataView,
        ProductionDeleteView,
        TitleBar.OnItemClickListener,
        XListView.IXListViewListener {

    private ProductionPresenter presenter;
    ProductionAdapter adapter;
    DeletePresenter deletePresenter;
    private int userId;
    /**
     * Next page to request; onRefresh resets it to 1 and each successful load increments it.
     */
    private int page;
    /**
     * Set once a refresh event arrives and kept across recreation; it is read on leaving to decide
     * whether the previous screen is told to refresh.
     */
    boolean isModified;
    private Toaster toaster;
    boolean isUserMode;

    @Bind(R.id.titlebar_production)
    TitleBar titleBar;
    @Bind(R.id.lly_add)
    BorderLayout llyAdd;
    @Bind(R.id.tv_add)
    TextView tvAdd;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.lv_production)
    XListView listView;

    public static void startUserMode(Activity activity, int userId) {
        Intent intent = new Intent(activity, ProductionActivity.class);
        intent.putExtra("user", userId);
        intent.putExtra("is_user_mode", true);
        activity.startActivity(intent);
    }

    public static void startOrgMode(Activity activity, int orgId) {
        Intent intent = new Intent(activity, ProductionActivity.class);
        // The org id travels under the same "user" key, so userId holds an org id in org mode.
        intent.putExtra("user", orgId);
        intent.putExtra("is_user_mode", false);
        activity.startActivity(intent);

    }

    /**
     * Posts under the tag that onInsertAward subscribes to, which makes an open list reload.
     */
    public static void postRefresh(ComplexProduction obj) {
        EventBus.getDefault().post(obj, "refresh_production");
    }

    /**
     * Only a modified list triggers a refresh of the screen behind it: MineFragment in user mode,
     * OrgDetailActivity in org mode.
     */
    private void notifyAndFinish() {
        if (isModified) {
            if (isUserMode) {
                MineFragment.notifyRefresh();
            } else {
                OrgDetailActivity.notifyRefresh();
            }
        }
        finish();
    }

    @Override
    public void onLeftClicked(View view, View content) {
        notifyAndFinish();
        finish();
    }

    @Override
    public void onRightClicked(View view, View content) {

    }

    private void showLoadingDialog() {
        if (isUserMode) {
            toaster.show(R.string.production_in_deleting);
        } else {
            toaster.show(R.string.ask_hire_in_deleting);
        }
    }

    @Override
    public void onBackPressed() {
        notifyAndFinish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lly_add:
                // Passes the same id and mode the list was opened with.
                EditProductionActivity.startForCreate(this, userId, isUserMode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_production);

        ButterKnife.bind(this);

        toaster = Toaster.create(this);
        // Missing extras default to user mode and an id of -1.
        isUserMode = getIntent().getBooleanExtra("is_user_mode", true);
        userId = getIntent().getIntExtra("user", -1);
        page = 1;
        isModified = false;

        // Restores the modified flag so that a change made before recreation still triggers the
        // refresh on exit.
        if (savedInstanceState != null && savedInstanceState.containsKey("is_modified")) {
            isModified = savedInstanceState.getBoolean("is_modified");
        }

        adapter = new ProductionAdapter(this);
        adapter.setListener(this);
        presenter = new ProductionPresenterImpl(this);
        deletePresenter = new DeletePresenterImpl(this);
        titleBar.setRightButtonVisibility(View.INVISIBLE);
        titleBar.setOnItemClickListener(this);

        llyAdd.setBorders(0, 1, 0, 1);
        llyAdd.setOnClickListener(this);
        tvAdd.setTextColor(ColorUtils.getColorStateList(this, R.color.color_button_content));
        tvEmpty.setText(R.string.prompt_empty);

        listView.setEmptyView(tvEmpty);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        // The refresh time shown is read from the "production_time" setting and updated once the
        // first page loads.
        listView.setRefreshTime(UIUtil.getRefreshTime(this, "production_time"));
        listView.startRefresh();

        if (isUserMode) {
            titleBar.setText(R.string.title_activity_productions);
            tvAdd.setText(R.string.title_activity_production_add);
        } else {
            titleBar.setText(R.string.title_activity_org_production);
            tvAdd.setText(R.string.btn_title_org_production_add);
        }

    }

    @Override
    protected void onDestroy() {
        presenter.release();
        deletePresenter.release();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_modified", isModified);
    }

    @Override
    public void onEmptyChanged(boolean empty) {
        // Only the empty case changes the text; until then the generic prompt set in onCreate
        // stays.
        if (empty) {
            if (isUserMode) {
                tvEmpty.setText(R.string.no_productions);
            } else {
                tvEmpty.setText(R.string.no_org_production);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of adapter indexes, so position 3 reads adapter item 2; a
        // null item opens nothing.
        --position;
        ComplexProduction item = (ComplexProduction) adapter.getItem(position);
        if (item != null) {
            EditProductionActivity.startForEdit(this, userId, isUserMode, item);
        }
    }

    @Subscriber(tag = "refresh_production")
    public void onInsertAward(ComplexProduction object) {
        // Any production event, whatever its content, marks the list modified and restarts the
        // refresh.
        isModified = true;
        listView.startRefresh();
    }

    @Override
    public void showMessage(int msgId) {
        // The toast text depends only on the mode, not on msgId.
        showLoadingDialog();
    }

    @Override
    public void onLoadFail(ProtocolException ex) {
        // Only the indicators stop; page is left unchanged, so a retry asks for the same page
        // again.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onProductionsLoaded(ListProductionResponse output) {
        // page held the page just requested, so after incrementing, 2 means page 1 has arrived:
        // the list is replaced, scrolled to the top and its refresh time updated. Loading page 2
        // later makes page 3, and those rows are appended instead.
        page++;
        listView.stopRefresh();
        listView.stopLoadMore();

        if (page == 2) {
            adapter.setProductions(output.getProductions());
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
            listView.setRefreshTime(UIUtil.updateRefreshTime(this, "production_time"));
            listView.setEmptyView(tvEmpty);
        } else {
            adapter.addProductions(output.getProductions());
            adapter.notifyDataSetChanged();
        }

        // Load-more stays enabled only while the response reports more pages.
        if (output.getPage().hasMore()) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void showDeleteConfirm(ComplexProduction o) {
        ConfirmDialogFragment confirm = ConfirmDialogFragment.newInstance();
        // The callback keeps the activity and the production, so confirming deletes that
        // production in the current mode.
        confirm.setCallback(new DeleteConfirmCallback(this, o));
        if (isUserMode) {
            confirm.show(getSupportFragmentManager(), "CONFIRM", R.string.warning_delete_member_production, R.string.confirm_delete_member_production);
        } else {
            confirm.show(getSupportFragmentManager(), "CONFIRM", R.string.warning_delete_org_hire, R.string.confirm_delete_org_hire);
        }
    }

    @Override
    public void onDeleteFail(ProtocolException ex) {
        // The failure code is turned into display text by MaqvApplication.
        toaster.show(MaqvApplication.getErrorMessage(this, ex.getCode()));
    }

    @Override
    public void onRefresh() {
        page = 1;
        presenter.loadProductions(isUserMode, userId, page);
    }

    @Override
    public void onRefreshFinished(boolean visible) {

    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one loaded, since page already points there.
        presenter.loadProductions(isUserMode, userId, page);
    }

    /**
     * Deletes the production once the user confirms.
     */
    static class DeleteConfirmCallback implements ConfirmDialogFragment.OnConfirmListener {
        private ProductionActivity activity;
        private ComplexProduction production;

        DeleteConfirmCallback(ProductionActivity activity, ComplexProduction production) {
            this.activity = activity;
            this.production = production;
        }

        @Override
        public void onConfirm() {
            // Reads deletePresenter and isUserMode from the activity at confirm time.
            activity.deletePresenter.delete(activity.isUserMode, production);
        }

        @Override
        public void onCancel() {
        }
    }
}
