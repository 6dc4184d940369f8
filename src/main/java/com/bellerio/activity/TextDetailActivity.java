/*
 * Shows a title and a block of text passed in the launching intent. start packs both strings as
 * extras, and onCreate reads them back. A missing or empty title leaves the bar blank, and missing
 * content falls back to a default string resource.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.titlebar.TitleBar;

public class TextDetailActivity extends BaseActivity implements TitleBar.OnItemClickListener{

	/**
	 * The extra keys "title" and "content" must match the ones read in onCreate.
	 */
	public static void start(Activity activity, String title, String content){
		Intent intent = new Intent(activity, TextDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_detail_activity_main);
		TitleBar titleBar = (TitleBar)findViewById(R.id.text_detail_title_bar);
		titleBar.setRightButtonVisibility(View.INVISIBLE);
		titleBar.setOnItemClickListener(this);
		((BorderLayout)findViewById(R.id.lly_border)).setBorderSizes(0, 1, 0, 1);
		
		TextView tvContent = (TextView)findViewById(R.id.tv_content);
		String title = getIntent().getStringExtra("title");
		// An empty title is set explicitly as "" so the bar shows nothing.
		if (StringUtil.isEmpty(title)) {
			titleBar.setText("");
		}else{
			titleBar.setText(title);
		}
		
		String content = getIntent().getStringExtra("content");
		// When content is missing or empty, the default_content string is shown instead.
		if (StringUtil.isEmpty(content)) {
			tvContent.setText(R.string.default_content);
		}else{
			tvContent.setText(content);
		}
	}

	@Override
	public void onLeftClicked(View leftContainer, View leftButton) {
		finish();
		
	}

	@Override
	public void onRightClicked(View rightContainer, View rightButton) {
		
	}
}
