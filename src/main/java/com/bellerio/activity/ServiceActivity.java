/*
 * Lets the user choose which service categories an org offers and submit the choice. launch passes
 * the org id and the current services as one comma-separated string. onCreate turns that string
 * into Category items for CategoryAdapter and starts a background CategoryLoader for the full
 * list. The loader posts its response or its ProtocolException under the load_service EventBus
 * tag, and the subscriber for that type updates the screen. Submit sends the adapter's category
 * names through OrgPresenterImpl.modifyInfo, and onModifySuccess passes them on to EditOrgActivity
 * and closes.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.org.GetServicesForm;
import com.bellerio.business.model.Category;
import com.bellerio.business.response.org.GetServicesResponse;
import com.bellerio.business.response.org.ModifyInfoResponse;
import com.bellerio.adapter.CategoryAdapter;
import com.bellerio.mvp.contract.OrgEditView;
import com.bellerio.mvp.impl.OrgPresenterImpl;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.titlebar.TitleBarEdit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 编辑机构服务
 */
public class ServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, OrgEditView, TitleBarEdit.OnItemClickListener {

    @Bind(R.id.tb_service) TitleBarEdit titleBar;
    @Bind(R.id.lv_services) ListView listView;
    @Bind(R.id.tv_empty) TextView tvEmpty;

    private OrgPresenterImpl modifyPresenter;

    private CategoryAdapter categoryAdapter;

    private LoadingDialog progressDialog;
    private Toaster messageDialog;

    /**
     * Must be above 0, because onCreate finishes at once when the extra is missing (-1) or not
     * positive.
     */
    private int orgId;

    public static void launch(Activity activity, int orgId, String oldServices) {
        Intent intent = new Intent(activity, ServiceActivity.class);
        intent.putExtra("org_id", orgId);
        intent.putExtra("categories", oldServices);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        ButterKnife.bind(this);

        messageDialog = Toaster.create(this);
        progressDialog = LoadingDialog.create(this);

        orgId = this.getIntent().getIntExtra("org_id", -1);

        String services = getIntent().getStringExtra("categories");
        if (orgId > 0) {
            Category[] categories = parseCategories(services);
            modifyPresenter = new OrgPresenterImpl(this);

            categoryAdapter = new CategoryAdapter(this, categories);

            titleBar.setOnItemClickListener(this);
            titleBar.setText(R.string.organize_services);
            titleBar.setRightTextResource(R.string.submit);

            tvEmpty.setText(R.string.network_tips_loading);

            listView.setAdapter(categoryAdapter);
            listView.setOnItemClickListener(this);
            // The empty view shows the loading text until categories arrive, or the failure text
            // if loading fails.
            listView.setEmptyView(tvEmpty);

            loadCategories();
        } else {
            finish();
        }
    }

    /**
     * Splits on commas into Categories that carry only a name; "a,b" gives two categories, a and
     * b. String.split drops trailing empty pieces, so "a,b," also gives two, and "," gives none
     * and returns null, just as an empty string does.
     */
    private Category[] parseCategories(String categories) {
        Category[] array = null;
        if (!StringUtil.isEmpty(categories)) {
            String[] strings = categories.split(",");
            if (strings.length > 0) {
                array = new Category[strings.length];
                for (int pos = 0; pos < strings.length; pos++) {
                    String str = strings[pos];
                    Category c = new Category();
                    c.setName(str);
                    array[pos] = c;
                }
            }
        }

        return array;
    }

    /**
     * Only the fourth argument is filled, with the adapter's names joined by Category.getNames;
     * the other eight are passed as null.
     */
    private void submitCategories() {
        String categories = Category.getNames(categoryAdapter.getCategories());
        modifyPresenter.modifyInfo(orgId, null, null, categories,
                null, null, null, null, null);
    }

    private void loadCategories() {
        // Runs on a new plain thread, so the result comes back only through the EventBus post, not
        // as a return value.
        new Thread(new CategoryLoader(this)).start();
    }

    /**
     * Both subscribers share the load_service tag and are told apart by parameter type: an
     * exception goes here, and a response goes to onLoadCategoriesOK.
     */
    @Subscriber(tag = "load_service")
    private void onLoadCategoriesFail(ProtocolException e) {
        tvEmpty.setText(R.string.org_load_category_failed);
    }

    @Subscriber(tag = "load_service")
    private void onLoadCategoriesOK(GetServicesResponse response) {
        // The failure text is set first and replaced only when a response is present, so a null
        // response leaves the failure text showing.
        tvEmpty.setText(R.string.org_load_category_failed);
        if (response != null)  {
            tvEmpty.setText("");
            categoryAdapter.setCategories(response.getCategories());
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only toggles the row in the adapter; nothing is sent until the submit button is pressed.
        categoryAdapter.toggleSelection(position);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override public void onLeftClicked(View lyLeft, View tvLeft) {
        finish();
    }

    @Override public void onProtocolException(ProtocolException error) {
        // The error code is turned into a user-facing message through MaqvApplication.
        String message = MaqvApplication.getErrorMessage(this, error.getCode());
        messageDialog.show(message);
    }

    @Override public void onModifySuccess(ModifyInfoResponse response) {
        // The names are read again from the adapter after the save, so EditOrgActivity gets the
        // list just submitted, not the one passed to launch.
        String oldCategories = Category.getNames(categoryAdapter.getCategories());
        EditOrgActivity.postServiceUpdate(oldCategories);
        finish();
    }

    @Override public void onRightClicked(View lyRight, View tvRight) {
        submitCategories();
    }

    /**
     * Shows or hides the one LoadingDialog created in onCreate.
     */
    @Override public void setLoading(boolean isLoading) {
        if (isLoading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the service types an org can offer and posts them, or the failure, under
     * "load_service".
     */
    private static class CategoryLoader implements Runnable {
        CategoryLoader(ServiceActivity activity) {
        }

        @Override
        public void run() {
            // getObject returns the response directly on this worker thread, and both outcomes go
            // out under the same tag.
            try {
                EventBus.getDefault().post(new BaseDao().getObject(new GetServicesForm(), GetServicesResponse.class), "load_service");
            } catch (ProtocolException e) {
                EventBus.getDefault().post(e, "load_service");
            }
        }
    }
}
