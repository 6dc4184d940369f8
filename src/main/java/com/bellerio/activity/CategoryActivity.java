/*
 * Lets the user toggle categories in a list and hands the resulting array back to the caller.
 * start2 wraps the caller's categories in a CategoryListHolder under "category" and starts the
 * screen for a result. onCreate seeds the adapter from that holder and then starts loadCategories.
 * That call runs CategoryLoadingTask on a new thread, which posts either a GetCategoriesResponse
 * or a ProtocolException to EventBus under the "load_category" tag. The two subscribers share that
 * tag and are told apart by parameter type. Back or the left title-bar button calls returnResult,
 * which returns the adapter's array in the same holder; getCategoriesFromIntent unpacks it for the
 * caller.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.adapter.CategoryAdapter;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Category;
import com.bellerio.business.response.task.GetCategoriesResponse;
import com.bellerio.business.service.TaskService;
import com.bellerio.widget.titlebar.TitleBar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.Serializable;

public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, TitleBar.OnItemClickListener {

    /**
     * The list's empty view; its text tracks loading and failure while the adapter has no items.
     */
    private TextView emptyView;
    /**
     * Holds the category array and its toggle state; returnResult sends back whatever it holds.
     */
    private CategoryAdapter adapter;

    public static void start2(Activity activity, int requestCode, Category[] categories) {

        Intent intent = new Intent(activity, CategoryActivity.class);

        // Null or empty arrays attach no extra, so onCreate then finds a null holder and the
        // adapter starts with null.
        if (categories != null && categories.length > 0) {

            Bundle bundle = new Bundle();

            CategoryListHolder holder = new CategoryListHolder();

            holder.setCategories(categories);

            bundle.putSerializable("category", holder);

            intent.putExtras(bundle);
        }

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The intent must carry the "category" holder, as the one built by returnResult does.
     */
    public static Category[] getCategoriesFromIntent(Intent intent) {

        CategoryListHolder holder = (CategoryListHolder) intent.getSerializableExtra("category");

        return holder.getCategories();
    }

    /**
     * setResult runs before finish so that the caller's onActivityResult receives RESULT_OK and
     * the array.
     */
    private void returnResult() {

        Category[] categories = adapter.getCategories();

        Intent intent = new Intent();

        Bundle bundle = new Bundle();

        CategoryListHolder holder = new CategoryListHolder();

        holder.setCategories(categories);

        bundle.putSerializable("category", holder);

        intent.putExtras(bundle);

        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    private void loadCategories() {

        // The service call runs on a new thread; its outcome reaches the activity only through the
        // EventBus post.
        new Thread(new CategoryLoadingTask(this)).start();
    }

    @Subscriber(tag = "load_category")
    private void onLoadCategoriesFail(ProtocolException exception) {

        emptyView.setText(R.string.no_category_retry);
    }

    /**
     * EventBus routes here rather than to the failure handler because the payload is a
     * GetCategoriesResponse.
     */
    @Subscriber(tag = "load_category")
    private void onLoadCategoriesOK(GetCategoriesResponse response) {

        // Set even on success: if the response yields no categories, the still-visible empty view
        // offers a retry message instead of "loading".
        emptyView.setText(R.string.no_category_retry);

        // A null response leaves the adapter's current array unchanged.
        if (response != null) {

            adapter.setCategories(response.getCategories());

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLeftClicked(View view, View clickedView) {

        returnResult();

        finish();
    }

    @Override
    public void onRightClicked(View view, View clickedView) {


    }

    @Override
    public void onBackPressed() {

        // The result is set before super.onBackPressed finishes the activity, so it reaches the
        // caller.
        returnResult();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);

        // Null when start2 received a null or empty array.
        CategoryListHolder holder = (CategoryListHolder)getIntent().getSerializableExtra("category");

        Category[] categories = holder != null ? holder.getCategories() : null;

        adapter = new CategoryAdapter(this, categories);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);

        titleBar.setRightButtonVisibility(View.INVISIBLE);

        titleBar.setOnItemClickListener(this);

        titleBar.setText(R.string.common_occupation);

        emptyView = (TextView) findViewById(R.id.category_empty_view);

        emptyView.setText(R.string.loading);

        ListView categoryListView = (ListView) findViewById(R.id.category_list_view);

        categoryListView.setAdapter(adapter);

        categoryListView.setOnItemClickListener(this);

        // The ListView shows emptyView only while the adapter reports no items.
        categoryListView.setEmptyView(emptyView);

        // Called last, so emptyView and the adapter exist before either subscriber can touch them.
        loadCategories();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // toggleItem flips the item at this position, and notifyDataSetChanged redraws the list to
        // reflect it.
        adapter.toggleItem(position);

        adapter.notifyDataSetChanged();
    }

    /**
     * Carries the category array through a Bundle under "category".
     */
    static class CategoryListHolder implements Serializable {

        /**
         * Fixed so a holder written into a Bundle deserializes as the same class version.
         */
        private static final long serialVersionUID = 1L;

        private Category[] categories;

        public Category[] getCategories() {
            return categories;
        }

        public void setCategories(Category[] categories) {
            this.categories = categories;
        }
    }

    /**
     * Loads the task types and posts the response, or the failure, under "load_category".
     */
    static class CategoryLoadingTask implements Runnable {

        /**
         * The activity argument is not kept; results travel only through EventBus.
         */
        CategoryLoadingTask(CategoryActivity activity) {
        }

        @Override
        public void run() {
            try {
                // getCategories blocks on this background thread, and either its response or the
                // caught exception is posted under the shared tag.
                EventBus.getDefault().post(new TaskService().getCategories(), "load_category");
            } catch (ProtocolException e) {
                EventBus.getDefault().post(e, "load_category");
            }
        }
    }
}
