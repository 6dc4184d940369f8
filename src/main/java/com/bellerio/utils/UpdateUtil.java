/*
 * Checks for app updates through the Umeng update and online-config SDKs. It chooses a forced or a
 * normal update by comparing a remotely configured version code with the installed one.
 * umengUpdate starts a config refresh, reads the "update_version" parameter and registers one
 * listener pair on the static update agent. Each listener only forwards events to the callback
 * given at construction. The normal and forced pairs are kept separate so the caller knows which
 * flow produced each event.
 */
package com.bellerio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

public class UpdateUtil {
	
	private static final String UPDATE_VERSION = "update_version";
	
    private static final String TAG = UpdateUtil.class.getName();

	private OnAppUpdateCallback callback;
	
	public interface OnAppUpdateCallback {
	
		void onNormalUpdateRetured(int updateStatus, UpdateResponse response);
		
		void onNormalUpdateButtonClicked(int status);
		
		void onForceUpdateRetured(int updateStatus, UpdateResponse response);
		
		void onForceUpdateButtonClicked(int status);
	}
	
	/**
	 * Logs the received config and then unregisters itself, so later deliveries are not logged.
	 */
	private UmengOnlineConfigureListener configureListener = new UmengOnlineConfigureListener() {
		
		@Override
		public void onDataReceived(JSONObject data) {
			
			LogUtil.i(TAG, "" + data.toString());
			
        	OnlineConfigAgent.getInstance().removeOnlineConfigListener();
		}
	};
	
	private UmengUpdateListener normalUpdateListener = new UmengUpdateListener() {
		
		@Override
		public void onUpdateReturned(int status, UpdateResponse response) {
			if(callback != null) {
				callback.onNormalUpdateRetured(status, response);
			}
		}
	};
	
	private UmengUpdateListener forceUpdateListener = new UmengUpdateListener() {
		
		@Override
		public void onUpdateReturned(int status, UpdateResponse response) {
			if(callback != null) {
				callback.onForceUpdateRetured(status, response);
			}
		}
	};
	
	private UmengDialogButtonListener normalDialogListener = new UmengDialogButtonListener() {
		
		@Override
		public void onClick(int status) {
			if(callback != null) {
				callback.onNormalUpdateButtonClicked(status);
			}
		}
	};
		
	private UmengDialogButtonListener forceDialogListener = new UmengDialogButtonListener() {
		
		@Override
		public void onClick(int status) {
			if(callback != null) {
				callback.onForceUpdateButtonClicked(status);
			}
		}
	};
	
	public UpdateUtil(OnAppUpdateCallback callback) {
		this.callback = callback;
	}
	
	public void umengUpdate(Context context) {
		
		OnlineConfigAgent.getInstance().setDebugMode(false);
        OnlineConfigAgent.getInstance().setOnlineConfigListener(configureListener);
        // getConfigParams below reads the parameter right after this call, without waiting for
        // onDataReceived.
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
		
		int serverVersionCode;
		int currentVersionCode;
		
		// Any failure here, such as a missing package or a null or non-numeric parameter, falls
		// back to the normal update flow.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			 
			String value = OnlineConfigAgent.getInstance().getConfigParams(context, UPDATE_VERSION);
			
			serverVersionCode = Integer.parseInt(value);
			currentVersionCode = packageInfo.versionCode;
			
		} catch(Exception e) {
			LogUtil.i(TAG, "Get version code fail, just update");
			UmengUpdateAgent.setUpdateListener(normalUpdateListener);
			UmengUpdateAgent.setDialogListener(normalDialogListener);
			UmengUpdateAgent.update(context);
			return;
		}
		
		LogUtil.i(TAG, currentVersionCode + " <-> " + serverVersionCode);
		
		// A forced update needs a strictly greater server code: server 12 against installed 11
		// forces an update, while 11 against 11 or 10 takes the normal path.
		if(serverVersionCode > currentVersionCode) {
			LogUtil.i(TAG, "Version code large than current code, force update");
			UmengUpdateAgent.setUpdateListener(forceUpdateListener);
			UmengUpdateAgent.setDialogListener(forceDialogListener);
			// The forced path allows updating off Wi-Fi; the normal path leaves the SDK's setting
			// unchanged.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.forceUpdate(context);
		} else {
			LogUtil.i(TAG, "Version code less than current code, just update");
			// The agent's listeners are static, so each call replaces the pair registered by the
			// previous call.
			UmengUpdateAgent.setUpdateListener(normalUpdateListener);
			UmengUpdateAgent.setDialogListener(normalDialogListener);
			UmengUpdateAgent.update(context);
		}
	}
}
