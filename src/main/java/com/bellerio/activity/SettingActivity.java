/*
 * Settings screen with two switches handled in different ways. The email switch sends its change
 * to the presenter and shows a loading dialog. Its listener is detached while a request is pending
 * and reattached in showEmailState or onSettingError. The notice switch is stored locally under
 * "open" in the "push_config" preference store and turns the push agent on or off. onCreate builds
 * the helpers and presenter before binding views and wiring listeners, then asks the presenter to
 * load settings.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.presenter.contract.SettingPresenter;
import com.bellerio.presenter.contract.SettingView;
import com.bellerio.presenter.impl.SettingPresenterImpl;
import com.bellerio.utils.PreferenceStore;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.slideswitch.SlideSwitch;
import com.bellerio.widget.titlebar.TitleBar;
import com.umeng.message.PushAgent;

public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingView, TitleBar.OnItemClickListener{
	
	@Bind(R.id.title_bar) TitleBar titleBar;
	@Bind(R.id.lly_about) View llyAbout;
	@Bind(R.id.lly_email) BorderLayout llyEmail;
	@Bind(R.id.lly_notice) BorderLayout llyNotice;
	@Bind(R.id.swc_email) SlideSwitch swcEmail; 
	@Bind(R.id.swc_notice) SlideSwitch swcNotice;
	@Bind(R.id.tv_notice) TextView tvNotice;
	
	private LoadingDialog alertManager;
	private Toaster toastHelper;
	SettingPresenter settingPresenter;
	
	PreferenceStore pushConfig;
    
       
    /**
     * Each callback removes this listener before calling the presenter, so further slides don't
     * send a second request before the result comes back.
     */
    private SlideSwitch.SlideListener emailSwitchListener = new SlideSwitch.SlideListener() {
		
		@Override
		public void open() {
			swcEmail.setSlideListener(null);
			alertManager.show();
			settingPresenter.setEmailEnabled(true);
		}
		
		@Override
		public void close() {
			swcEmail.setSlideListener(null);			
			alertManager.show();
			settingPresenter.setEmailEnabled(false);
		}
	};
	
	/**
	 * Writes the flag first, then switches push on or off, then redraws from the stored flag so
	 * the switch and hint match what was saved.
	 */
	private SlideSwitch.SlideListener noticeSwitchListener = new SlideSwitch.SlideListener() {
		
		@Override
		public void open() {
			pushConfig.put("open", true);
			PushAgent.getInstance(SettingActivity.this).enable();
			refreshNoticeSwitch();
		}
		
		@Override
		public void close() {
			pushConfig.put("open", false);				
			PushAgent.getInstance(SettingActivity.this).disable();
			refreshNoticeSwitch();
		}
	};
	
	public static void start(Activity activity) {
    	activity.startActivity(new Intent(activity, SettingActivity.class));
    }
	
	/**
	 * An unset flag reads as true, so a fresh install shows notices on with the hint hidden; false
	 * shows the hint under the switch.
	 */
	private void refreshNoticeSwitch(){
		if((Boolean)pushConfig.get("open", true)){
    		swcNotice.setState(true);
    		tvNotice.setVisibility(View.GONE);
    	}else{
    		swcNotice.setState(false);
    		tvNotice.setVisibility(View.VISIBLE);
    	}
	}

	@Override
	public void onLeftClicked(View leftContainer, View leftButton) {
		this.finish();
	}

	@Override
	public void onRightClicked(View rightContainer, View rightButton) {		
	}

	/**
	 * The state is set while no listener is attached, then the listener is attached so later user
	 * slides reach the presenter.
	 */
	@Override
	public void showEmailState(boolean open) {
		swcEmail.setState(open);
		swcEmail.setSlideListener(emailSwitchListener);
	}

	/**
	 * true shows the loading dialog, false dismisses it.
	 */
	@Override
	public void onEmailToggled(boolean open) {
		if(open){
			alertManager.show();
		}else{
			alertManager.dismiss();
		}
	}
	
	@Override
	public void onNoticeToggled(boolean open){
		if(open){
			alertManager.show();
		}else{
			alertManager.dismiss();
		}		
	}
	
	/**
	 * The error code is turned into readable text through the application before it is toasted.
	 */
	@Override
	public void onNoticeError(ProtocolException e) {
		String errorMessage = MaqvApplication.getErrorMessage(SettingActivity.this, e.getCode());
		toastHelper.show(errorMessage);	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the about row is registered with this listener, so only that id leads anywhere.
		case R.id.lly_about:
			AboutActivity.start(this);;
			break;		
		default:
			break;
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity_main);
		
		alertManager = LoadingDialog.getInstance(this);
        toastHelper = Toaster.getInstance(this);
        
		settingPresenter = new SettingPresenterImpl(this);
		
		pushConfig = new PreferenceStore(this, "push_config");
		
		// Must come before the title bar and switch calls below, which would otherwise hit null
		// fields.
		ButterKnife.bind(this);
		
		titleBar.setText(R.string.setting_title);
		titleBar.setOnItemClickListener(this);
		titleBar.setRightButtonVisibility(View.INVISIBLE);
			
		llyAbout.setOnClickListener(this);		
		
		llyEmail.setBorderSizes(0, 1, 0, 1);
		llyNotice.setBorderSizes(0, 1, 0, 1);		
		
		// Only the notice listener is attached here; the email switch stays without a listener
		// until loadSettings reports a state.
		swcNotice.setSlideListener(noticeSwitchListener);		
		
		refreshNoticeSwitch();
		
		settingPresenter.loadSettings();
	}
	
	@Override
	protected void onDestroy() {
		settingPresenter.destroy();
		super.onDestroy();
	}

	/**
	 * Reattaches the email listener without changing the switch state, so the user can try again
	 * after a failed request.
	 */
	@Override
	public void onSettingError(ProtocolException e) {
		String errorMessage = MaqvApplication.getErrorMessage(SettingActivity.this, e.getCode());
		toastHelper.show(errorMessage);
		swcEmail.setSlideListener(emailSwitchListener);
	}

}
