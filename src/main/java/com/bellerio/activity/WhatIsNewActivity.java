/*
 * Lists articles in a pull-to-refresh list and opens the tapped one in WebkitActivity with its
 * name and URL. Refreshing asks the presenter to load articles. The result goes to the adapter,
 * and pull refresh is then turned off. A load error turns it back on so the user can pull again.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.adapter.ArticleAdapter;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Article;
import com.bellerio.business.response.SearchFeatureResponse;
import com.bellerio.presenter.contract.WhatIsNewPresenter;
import com.bellerio.presenter.contract.WhatIsNewView;
import com.bellerio.presenter.impl.WhatIsNewPresenterImpl;
import com.bellerio.widget.titlebar.TitleBar;
import com.bellerio.widget.xlistview.XListView;

public class WhatIsNewActivity extends BaseActivity implements AdapterView.OnItemClickListener, WhatIsNewView, TitleBar.OnItemClickListener, XListView.IXListViewListener{
	
	@Bind(R.id.what_is_new_title_bar) TitleBar titleBar;
	@Bind(R.id.list_view) XListView listView;
	
	private WhatIsNewPresenter whatIsNewPresenter;
	private ArticleAdapter articleAdapter;
	
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, WhatIsNewActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatisnew_activity_main);
		
		ButterKnife.bind(this);
		
		whatIsNewPresenter = new WhatIsNewPresenterImpl(this);
		articleAdapter = new ArticleAdapter(this);
		
		titleBar.setText(R.string.what_is_new);
		titleBar.setRightButtonVisibility(View.INVISIBLE);
		titleBar.setOnItemClickListener(this);
		
		listView.setXListViewListener(this);
		// Load-more stays off, which matches the empty onLoadMore.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(this);
		listView.setAdapter(articleAdapter);
		// Puts the list into its refreshing state on open; fetching itself is started in onRefresh
		// through the presenter.
		listView.startRefresh();
	}
	
	@Override
	protected void onDestroy() {
		whatIsNewPresenter.destroy();
		super.onDestroy();
	}

	@Override
	public void onLeftClicked(View leftContainer, View leftButton) {
		this.finish();
	}

	@Override
	public void onRightClicked(View rightContainer, View rightButton) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions count one leading row before the adapter's items, so tapping position 1 opens
		// article 0.
		Article article = (Article)articleAdapter.getItem(position - 1);
		
		WebkitActivity.startWithTitle(this, article.getName(), article.getUrl());
	}

	@Override
	public void onRefresh() {
		// Keeps pull refresh on while a load is in progress; onDataLoaded is what turns it off.
		listView.setPullRefreshEnable(true);
		whatIsNewPresenter.loadArticles();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	public void onDataLoaded(SearchFeatureResponse response) {
		// After the first successful load, pull refresh is turned off, so the list is not
		// refreshed again on this screen.
		articleAdapter.setArticles(response.getArticles());
		listView.stopRefresh();
		listView.setPullRefreshEnable(false);
	}

	@Override
	public void onLoadError(ProtocolException e) {
		// Stops the spinner and turns pull refresh back on so a failed load can be retried.
		listView.stopRefresh();
		listView.setPullRefreshEnable(true);
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		
	}	
}
