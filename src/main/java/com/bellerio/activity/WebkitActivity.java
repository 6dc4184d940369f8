/*
 * Shows a web page in a WebView and picks the page from the host of a custom-scheme URI.
 * startDeepLink and startWithTitle both launch through ACTION_VIEW with that scheme. onCreate maps
 * known hosts to fixed pages and titles, and any other host uses the "title" and "url" extras. The
 * chosen URL is logged and then loaded only if its scheme is http or https.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bellerio.R;
import com.bellerio.utils.AnalyticsUtils;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.titlebar.TitleBar;

public class WebkitActivity extends BaseActivity implements TitleBar.OnItemClickListener{
	private static final String tag = WebkitActivity.class.getSimpleName();
	
	/**
	 * Matching ignores case, so "Normal" and "normal" give the same page; any other value, null
	 * included, gives an empty string.
	 */
	public static String urlForType(String type){
		if("normal".equalsIgnoreCase(type)){
			return "https://s.service.example/weixin/tasknewdoc?type=normal";
		}else if("bidding".equalsIgnoreCase(type)){
			return "https://s.service.example/weixin/tasknewdoc?type=bidding";
		}else{
			return "";
		}
	}
	
	/**
	 * The path becomes the URI host, which onCreate uses to choose the page; "terms" opens the
	 * terms page.
	 */
	public static void startDeepLink(Activity activity, String path){
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("com.bellerio.activity://"+ path));
		activity.startActivity(intent);
	}
	
	/**
	 * The host "default" matches none of the known hosts, so onCreate falls through to the branch
	 * that reads these extras.
	 */
	public static void startWithTitle(Activity activity, String title, String url){
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("com.bellerio.activity://default"));
		//添加自定义参数
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webkit_activity_main);
		TitleBar titleBar = (TitleBar)findViewById(R.id.webkit_title_bar);
		titleBar.setRightButtonVisibility(View.INVISIBLE);
		
		Intent intent = getIntent();
		// With no intent or no data URI the screen stays blank and the back button listener is
		// never set.
		if (intent == null) {
			return;
		}
		
		Uri uri = intent.getData();
		if (uri == null) {
			return;
		}

		titleBar.setOnItemClickListener(this);
		
		String url = null;
		// An empty host is treated the same as "terms".
		if (StringUtil.isEmpty(uri.getHost())) {
			url = "https://s.service.example/weixin/terms";
			titleBar.setText(R.string.terms);
		}else if ("terms".equalsIgnoreCase(uri.getHost())) {
			url = "https://s.service.example/weixin/terms";
			titleBar.setText(R.string.terms);
		}else if ("howtowork".equalsIgnoreCase(uri.getHost())) {
			url = "https://s.service.example/weixin/howtowork";
			titleBar.setText(R.string.hot_howtowork);
		}else if ("problems".equalsIgnoreCase(uri.getHost())) {
			url = "https://s.service.example/weixin/problems";
			titleBar.setText(R.string.hot_problems);
		}else if ("tasknewdoc".equalsIgnoreCase(uri.getHost())) {
			// The type query parameter picks the variant and title; an unknown value falls back to
			// the plain page, the same as no parameter.
			String param = uri.getQueryParameter("type");
			if(StringUtil.isEmpty(param)){
				url = "https://s.service.example/weixin/tasknewdoc";
				titleBar.setText(R.string.hot_tasknewdoc);
			}else if("normal".equalsIgnoreCase(param)){
				url = "https://s.service.example/weixin/tasknewdoc?type=normal";
				titleBar.setText(R.string.create_task_normal);
			}else if("bidding".equalsIgnoreCase(param)){
				url = "https://s.service.example/weixin/tasknewdoc?type=bidding";
				titleBar.setText(R.string.create_task_bidding);
			}else if("what".equalsIgnoreCase(param)){
				url = "https://s.service.example/weixin/tasknewdoc?type=what";
				titleBar.setText(R.string.what_is_new_task);
			}else{
				url = "https://s.service.example/weixin/tasknewdoc";
				titleBar.setText(R.string.hot_tasknewdoc);
			}
			// Only this branch restyles the title bar with a white background, back icon, navy
			// text and a one-pixel bottom border.
			titleBar.setBackgroundResource(R.color.white);
			titleBar.setLeftImageResource(R.drawable.back);
			titleBar.setTextColor(ColorUtils.getColor(this, R.color.navy));
			titleBar.setBottomBorderSize(1);
		}else if ("privacy".equalsIgnoreCase(uri.getHost())) {
			url = "https://s.service.example/weixin/privacy";
			titleBar.setText(R.string.privacy);
		}else{
			// Reads from getIntent() directly; the extras may be absent, which leaves url null and
			// stops at the scheme check.
			String title = getIntent().getStringExtra("title");			
			url = getIntent().getStringExtra("url");			
			titleBar.setText(title);
		}
		AnalyticsUtils.log(tag, url);
		
		// A null, empty or non-web URL returns here, so nothing is loaded into the WebView.
		if (!isWebUrl(url)) {
			return;
		}
		
		WebView webView = (WebView)findViewById(R.id.webview_content);
		// File access is turned off while JavaScript is turned on for the loaded page.
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}
	
	private static boolean isWebUrl(String url){
		if (StringUtil.isEmpty(url)) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	public void onLeftClicked(View leftContainer, View leftButton) {
		finish();
		
	}

	@Override
	public void onRightClicked(View rightContainer, View rightButton) {
		
	}
}
