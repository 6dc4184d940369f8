/*
 * Shows the members of one org in a list whose title carries the member count. start packs the Org
 * into the intent, and onCreate sets up the title bar and list, reads the Org back and asks
 * MemberLoader for its members. The loader answers through onMembersLoaded or onLoadFail. Both end
 * the list's loading state and refresh the adapter, and the loader is detached when the activity
 * is destroyed.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.adapter.MemberAdapter;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;
import com.bellerio.listener.MemberListView;
import com.bellerio.mvp.contract.MemberDataView;
import com.bellerio.mvp.impl.MemberLoader;
import com.bellerio.widget.recyclerview.ExRecyclerView;
import com.bellerio.widget.titlebar.TitleBar;

public class MemberActivity extends BaseActivity implements MemberListView, MemberDataView, TitleBar.OnItemClickListener {

    private MemberAdapter adapter;
    private Org org;
    private MemberLoader loader;

    @Bind(R.id.titlebar)
    TitleBar titleBar;
    @Bind(R.id.recyclerview)
    ExRecyclerView recyclerView;

    public static void start(Activity activity, Org org){

        Intent intent= new Intent(activity,MemberActivity.class);
        Bundle bundle = new Bundle();
        // onCreate reads the Org back under this same "org" key.
        bundle.putSerializable("org",org);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @Override
    public void onLeftClicked(View view, View view1) {
        finish();
    }

    @Override
    public void onRightClicked(View view, View view1) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member);

        ButterKnife.bind(this);
        titleBar.setText(R.string.title_activity_all_member);
        titleBar.setRightButtonVisibility(View.INVISIBLE);
        titleBar.setOnItemClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        adapter = new MemberAdapter(this,this);

        recyclerView.setLayoutManager(manager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setErrorLayout(R.layout.load_error_layout);
        recyclerView.setErrorText(R.string.loaderror_requestfail);
        recyclerView.setLoadingLayout(R.layout.load_loading_layout);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreEnable(true);
        // Puts the list into its loading state before any data arrives; both result callbacks end
        // it with finishLoading.
        recyclerView.refresh();

        org=(Org)getIntent().getSerializableExtra("org");

        loader = new MemberLoader(this);
        // Relies on the activity having been opened through start, since a missing "org" extra
        // leaves org null here.
        loader.loadMembers(org.getId());

    }

    @Override
    protected void onDestroy() {
        loader.detachView();
        super.onDestroy();
    }

    @Override
    public void onLoadFail(ProtocolException e) {
        // Load-more is turned off, and the error text switches from the request-failure string set
        // in onCreate to the load-failure one.
        recyclerView.finishLoading();
        recyclerView.setLoadMoreEnable(false);
        recyclerView.setErrorText(R.string.loaderror_loadfail);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserSelected(User user) {

        if (user != null) {
            UserDetailActivity.start(this, user.getId());
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {

    }

    @Override
    public void onMembersLoaded(User[] users) {

        // A null array counts as zero members; with 5 users the title is the base title followed
        // by " (5)", and with none it is the base title alone.
        int count = users == null ? 0 : users.length;
        String title= null;
        if(count>0){
            title=getString(R.string.title_activity_all_member)+" ("+users.length+")";
        }else{
            title=getString(R.string.title_activity_all_member);
        }
        titleBar.setText(title);


        recyclerView.finishLoading();
        recyclerView.setLoadMoreEnable(false);
        // The org is handed to the adapter together with its users.
        adapter.setData(org, users);
        adapter.notifyDataSetChanged();
    }
}
