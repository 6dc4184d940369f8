/*
 * Splash screen that decides where the app opens. If the stored "version" preference is missing or
 * differs from the installed version name, it goes to the guide screen. Otherwise it runs an
 * update check, and the update callbacks show the update dialog, close the app or start
 * CheckLoginTask. That task tries an automatic login with saved credentials in the background and
 * keeps the splash up for at least two seconds. It returns a mark that onPostExecute turns into
 * the main screen or the login screen.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.bellerio.R;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.User;
import com.bellerio.business.service.LocalService;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UpdateUtil;
import com.bellerio.utils.XmlCacheUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

public class StartupActivity extends BaseActivity implements UpdateUtil.OnAppUpdateCallback{
	
	private CheckLoginTask loginTask;
	private RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		layout = (RelativeLayout) findViewById(R.id.rly_startup_content);

		//判断是否引导页
		String versionName = DisplayUtil.getVersionName(this);
		SharedPreferences sp = getSharedPreferences("login_info", MODE_PRIVATE);
		if(!sp .contains("version")){
			gotoGuideActivity();
		}else{
			String oldVersionName = sp.getString("version", "null");		
			if(!oldVersionName .equals(versionName)){
				gotoGuideActivity();
			}else{
				// The task is built here, so its two-second minimum counts from before the update
				// check, not from when it is executed.
				loginTask = new CheckLoginTask(this);
				UpdateUtil updateUtil = new UpdateUtil(this);
		        updateUtil.umengUpdate(this);
			}
		}
	}
	
	@Override
	public void onNormalUpdateRetured(int status, UpdateResponse updateInfo) {
		 LogUtil.e(TAG, "normal status: " + status);
		// Status 0 shows the update dialog and leaves the login check to the button callback; any
		// other status starts the login check at once.
		switch (status) {
		case 0:
			UmengUpdateAgent.showUpdateDialog(this, updateInfo);
			break;
		default:
			loginTask.execute();
			break;
		}
	}

	@Override
	public void onForceUpdateRetured(int status, UpdateResponse updateInfo) {
		 LogUtil.e(TAG, "force status: " + status);
		switch (status) {
		case 0:
			UmengUpdateAgent.showUpdateDialog(this, updateInfo);
			break;
		// Status 4 closes the splash after two seconds, posted through the layout so finish runs
		// on the main thread.
		case 4:
			layout.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 2000);
			break;
		default:
			loginTask.execute();
			break;
		}
	}

	@Override
	public void onNormalUpdateButtonClicked(int status) {
		loginTask.execute();
	}

	@Override
	public void onForceUpdateButtonClicked(int status) {
		finish();
	}
	
	/** 引导页 **/
	private void gotoGuideActivity(){
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		// Zero animations make the switch from the splash show no transition, and finish keeps the
		// splash off the back stack.
		overridePendingTransition(0, 0);
		finish();
	}
	
	private void gotoChiefActivity(){
		ChiefActivity.doGotoActivity(this);
		finish();
	}
	
	private void gotoLoginActivity(){
		LoginActivity.doGotoActivity(this);
		overridePendingTransition(0, 0);
		finish();
	}
	
	private class CheckLoginTask extends AsyncTask<Void, Void, Integer>{

		private static final long CHECK_TIME = 2000;

		private static final int TO_MAIN = 2;
		
		private static final int TO_LOGIN = 4;
		
		private static final int TO_CHIEF = 3;
		
		private static final int TO_COMPLETE = 5;

		private Activity activity;
		
		private long startTime;
		
		public CheckLoginTask(Activity activity){
			this.activity = activity;
			startTime = System.currentTimeMillis();
		}
		
		private void doSleep() {
			long current = System.currentTimeMillis();
			// Sleeps only for what is left of CHECK_TIME since construction, e.g. 500 ms elapsed
			// gives 1500 ms; after 2000 ms it returns at once.
			long sleepTime = startTime + CHECK_TIME - current;
			LogUtil.i(TAG, "sleep time: "+sleepTime);
			if(sleepTime > 0){
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			XmlCacheUtil util = new XmlCacheUtil("login_info");
			Boolean auto = (Boolean) util.get(activity, "auto_login", true);
			String account = (String) util.get(activity, "email", "");
			String password = (String) util.get(activity, "password", "");
			Integer mark = TO_MAIN;
			// Login is tried only when auto-login is on (default true) and both email and password
			// are saved; otherwise the mark stays TO_MAIN.
			if(auto && !StringUtil.isEmpty(account)&& !StringUtil.isEmpty(password)){
				UserService userService = new UserService();
				User user = null;
				try{
					user = userService.login(account, password);
				}catch(ProtocolException e){
					// A failed login turns auto-login off and clears the password, so the next
					// start skips the login attempt.
					doSleep();
					util.set(activity, "auto_login", false);
					util.set(activity, "password", "");
					return TO_LOGIN;
				}
				// Push alias and analytics sign-in are wrapped so that their failures do not stop
				// the login.
				try{
				PushAgent mPushAgent = PushAgent.getInstance(activity);
				mPushAgent.addAlias(user.getEmail(), "NOSPPP"); 
				MobclickAgent.onProfileSignIn(user.getEmail());
				}catch(Exception e){
					e.printStackTrace();
				}
				userService.storeUser(getLiteOrm(),user);
				new LocalService(activity).saveCookie(userService.getCookie());
				doSleep();
				LogUtil.i(TAG, "User reuse login ok");
				// Users flagged as old-version also lose their saved auto-login and password and
				// get TO_COMPLETE.
				if(user.getIsOldVersion() == 1){
					util.set(activity, "auto_login", false);
					util.set(activity, "password", "");
					mark = TO_COMPLETE;
				}else{
					mark = TO_CHIEF;
				}
			} else {
				doSleep();
				LogUtil.i(TAG, "User reuse but no login");
			}
			return mark;
		}
		
		@Override
		protected void onPostExecute(Integer mark) {
			// Only TO_CHIEF opens the main screen; the other three marks all open the login
			// screen.
			switch (mark) {
			case TO_MAIN:
				gotoLoginActivity();
				break;
			case TO_LOGIN:
				gotoLoginActivity();
				break;
			case TO_CHIEF:
				gotoChiefActivity();
				break;
			case TO_COMPLETE:
				gotoLoginActivity();
				break;	
			default:
				super.onPostExecute(mark);
				break;
			}
		}
		
	}
	
}
