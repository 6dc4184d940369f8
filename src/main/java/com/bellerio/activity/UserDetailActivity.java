/*
 * Shows a user's profile for an id passed in the intent. onCreate wires the views and starts a
 * worker thread that fetches a ComplexUser. The thread posts the result or a ProtocolException to
 * EventBus under one tag, and the subscriber with the matching parameter type handles it. A
 * successful load fills the header, hands the data to two fragments and builds the tabbed pager.
 * As the app bar collapses, onOffsetChanged resizes the pager and puts the name in the title bar
 * once the header is small enough.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellerio.R;
import com.bellerio.adapter.TabTextPagerAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.ShowUserInfoFragment;
import com.bellerio.fragment.ShowUserProductionFragment;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.titlebar.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class UserDetailActivity extends BaseActivity implements TitleBar.OnItemClickListener, AppBarLayout.OnOffsetChangedListener {
	
	private static final String BUNDLE_KEY = "BUNDLE_KEY_USER";
	
	private static final String EVENT_LOAD_USER_BY_ID = "laod_team_by_id";

	private TitleBar titleBar;
	
	private AlertView alertView;
	
	private LoadView loadView;

	private ImageView ivIcon;

	private TextView tvName;

	private TextView tvRole;

	private int userId;
	
	/**
	 * A height of 271 dp converted to pixels; onOffsetChanged adds the app bar's offset to it to
	 * get the value passed to setTitleLayoutHeight.
	 */
	private int bottom;
	
	private TabLayout tabLayout;
	
	/**
	 * Both fragments are created with the activity but get their data only in onLoadUserInfoOK,
	 * before the pager adapter is built.
	 */
	private ShowUserInfoFragment fragment1 = new ShowUserInfoFragment();
	
	private ShowUserProductionFragment fragment2 = new ShowUserProductionFragment();
	
	private ViewPager viewPager;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        
        bottom = DisplayUtil.dp2px(this, 271);
        // -1 is the default when the extra is missing; a toast is shown and the activity closes
        // without wiring views or loading.
        userId = getIntent().getIntExtra(BUNDLE_KEY, -1);
        if(-1 == userId){
        	Toast.makeText(this, R.string.user_not_found, Toast.LENGTH_SHORT).show();
        	finish();
        }else{
	        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);  
	        appBarLayout.addOnOffsetChangedListener(this);  
            titleBar = (TitleBar) findViewById(R.id.tbar_user_detail);
            titleBar.setRightButtonVisibility(View.INVISIBLE);
            titleBar.setOnItemClickListener(this);
            
            viewPager = (ViewPager) findViewById(R.id.vp_fragment_container);
            
            ivIcon = (ImageView) findViewById(R.id.civ_user_detail_icon);
            tvName = (TextView) findViewById(R.id.tv_user_detail_name);
            tvRole = (TextView) findViewById(R.id.tv_user_detail_role);
            alertView = AlertView.create(this);
            loadView = LoadView.create(this);
            tabLayout = (TabLayout) findViewById(R.id.tly_fragment_title);
            doLoadUserInfo();
        }
        
    }
    
    
    

    private void setTitleLayoutHeight(int value) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager is pinned to the parent's bottom, and its height is set to its current bottom
        // minus the header value, so it grows as the header shrinks.
        params.height = viewPager.getBottom() - value;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        viewPager.setLayoutParams(params);
        // show the user name in the title bar once the header is collapsed
        if (value <= DisplayUtil.dp2px(getApplicationContext(), 120)) {
            titleBar.setText((String)tvName.getTag());
        } else {
            titleBar.setText("");
        }
    }

    @Override
    public void onLeftClicked(View view, View parent) {
        finish();
    }

    /**
     * Nothing to handle, since the right button is made invisible in onCreate.
     */
    @Override
    public void onRightClicked(View view, View parent) {

    }
    
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {  
    	// verticalOffset is 0 when the app bar is fully expanded and grows negative as it
    	// collapses, so the value passed on falls from bottom.
    	setTitleLayoutHeight(bottom + verticalOffset);	
    }  
    
    public static void doGotoDetailActivity(Activity activity, int userId){
    	Intent intent = new Intent(activity, UserDetailActivity.class);
    	intent.putExtra(BUNDLE_KEY, userId);
    	activity.startActivity(intent);
    }

    // The name the newer screens use for doGotoDetailActivity.
    public static void start(Activity activity, int userId) {
        doGotoDetailActivity(activity, userId);
    }
    
    
    private void doLoadUserInfo(){
    	loadView.show();
    	// The service call runs off the main thread; views are touched only in the subscribers.
    	new Thread(new Runnable() {

			@Override
			public void run() {
				UserService userService = new UserService();
				try{
					ComplexUser complex = userService.getUser(userId);
					EventBus.getDefault().post(complex, EVENT_LOAD_USER_BY_ID);
				} catch (ProtocolException e) {
					EventBus.getDefault().post(e, EVENT_LOAD_USER_BY_ID);
				}
			}
		}).start();
    }
    
    @Subscriber(tag = EVENT_LOAD_USER_BY_ID)
    private void onLoadUserInfoOK(ComplexUser complex){
    	// Every open user page gets each page's result; it keeps only its own user.
    	if(null != complex && null != complex.getUser() && complex.getUser().getId() != userId){
    		return;
    	}
    	// A null result, or one without a user, still hides the loader but leaves the page
    	// unfilled.
    	loadView.hide();
    	if(null != complex){
	    	User user = complex.getUser();
	    	if(null != user){
	    		if(!StringUtil.isEmpty(user.getLogo())){
	    			ImageLoader.getInstance().displayImage(user.getLogoUrl(), ivIcon);
	    		}
                // The name is kept in the tag so setTitleLayoutHeight can put it back into the
                // title bar after it has been cleared.
                tvName.setTag(user.getName());
	    		tvName.setText(user.getName());
	    		titleBar.setText(user.getName());
	    		tvRole.setText(user.getTitle());
	    		fragment1.setParamter(complex,false);
	    		fragment2.setParamter(complex);
	    		// The adapter is built only after both fragments have their data, with the
	    		// information tab first and the production tab second.
	    		TabTextPagerAdapter adapter = new TabTextPagerAdapter (getSupportFragmentManager());
	    		adapter.addFragment(fragment1, getString(R.string.user_information));
	    		adapter.addFragment(fragment2, getString(R.string.user_production));
	    		viewPager.setAdapter(adapter);
	    		tabLayout.setupWithViewPager(viewPager);
	    	}
    	}
    }
    
    @Subscriber(tag = EVENT_LOAD_USER_BY_ID)
    private void onLoadUserInfoFail(ProtocolException e){
    	loadView.hide();
    	// The exception's code is mapped to display text by the application helper.
    	String text = MaqvApplication.getErrMsg(this, e.getCode());
    	alertView.show(text);
    }
}
