/*
 * Reads and writes login and launch state in a PreferenceStore named "login_info": the cookie, the
 * default account and its auto-login mark, the stored app version, and markers recording how the
 * app was opened. The isOpenBy methods write task and notification markers that
 * getTaskIdFromBrowser and checkIsOpenByPushNotification read back later, with -1 meaning no
 * marker. isFirstOpenApp compares the stored version with the current one, which markHaveOpenedApp
 * writes.
 */
package com.bellerio.business.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.PreferenceStore;

public class LocalService {
	private PreferenceStore util;
	
	public LocalService(Activity activity) {
		this.util = new PreferenceStore(activity, "login_info");
	}

	//检查是否打开了推送通知
	public int checkIsOpenByPushNotification() {
		return (Integer) util.get("target_notice", -1);
	}

	//获取Cookie
	public String getCookie() {
		return (String) util.get("cookie", "");
	}

	//获取默认账户
	public String getDefaultUserAccount() {
		// With no stored login type, the email account is used, since the default is true.
		boolean isEmailLogin = (Boolean) util.get("login_type", true);
		String account = "";
		if (isEmailLogin) {
			account = (String) util.get("email", "");
		} else {
			account = (String) util.get("phone", "");
		}
		return account;
	}

	//获取任务ID从浏览器
	public int getTaskIdFromBrowser() {
		return (Integer) util.get("target_task", -1);
	}

	//判断默认用户是否自动登录
	public boolean isAutoLoginDefaultUser() {
		Boolean isAutoLogin = (Boolean) util.get("auto_login", true);
		String email = (String) util.get("email", "");
		// Auto-login also needs a non-empty email, so a stored phone alone is not enough, even
		// when the login type is phone.
		return isAutoLogin && !StringUtil.isEmpty(email);
	}

	//第一次打开App
	public boolean isFirstOpenApp(Activity activity) {
		String current = ColorUtils.getAppVersion(activity);
		boolean isFirst = true;
		// With no stored version the app counts as first opened. Otherwise any difference from the
		// current version, such as after an upgrade, counts as a first open too.
		if (util.contains("version")) {
			String before = (String) util.get("version", "null");
			isFirst = !before.equals(current);
		}
		return isFirst;
	}

	//是否打开从浏览器得到任务ID
	public int isOpenByBrowser(Intent intent) {
		int taskId = -1;
		if (intent != null) {
			String action = intent.getAction();
			if (action != null && Intent.ACTION_VIEW.equals(action)) {
				Uri uri = intent.getData();
				if (uri != null) {
					String value = uri.getQueryParameter("task");
					// A missing or non-numeric task parameter makes parseInt throw, which leaves
					// taskId at -1. That -1 is still stored, clearing any earlier target.
					try {
						taskId = Integer.parseInt(value);
					} catch (Exception e) {
						e.printStackTrace();
					}
					util.put("target_task", taskId);
				}
			}
		}
		return taskId;
	}

	//判断是否打开了推送通知
	public boolean isOpenByPushNotification(Intent intent) {
		int openByClickNotice = -1;
		if(intent != null){
			openByClickNotice = intent.getIntExtra("from_push", -1);
			// The extra is saved whenever an intent is present, so an intent without it stores -1.
			// Only values above 0 count as opened by a notification.
			util.put("target_notice", openByClickNotice);
		}
		return openByClickNotice > 0;
	}

	public void markHaveOpenedApp(Activity activity) {
		String current = ColorUtils.getAppVersion(activity);
		util.put("version", current);
	}
	
	public void removeDefaultUser() {
		util.remove("auto_login");
		util.remove("login_type");
		util.remove("email");
		util.remove("phone");
	}

	//清除打开通知标志
	public void removeMarkOfOpenByPushNotification() {
		util.put("target_notice", -1);
	}

	//清除保存的任务ID
	public void removeTaskIdLocally() {
		util.put("target_task", -1);
	}

	public void saveCookie(String rawCookies) {
		if (rawCookies != null) {
			// Keeps everything after the first "=", so "sid=abc=1" stores "abc=1". With no "=",
			// indexOf gives -1 and the whole string is kept.
			String cookie = rawCookies.substring(rawCookies.indexOf("=") + 1);
			util.put("cookie", cookie);
		}
	}

	//保存默认用户
	public void saveDefaultUser(boolean isEmailLogin, String account, String phone) {
		util.put("auto_login", true);
		util.put("login_type", isEmailLogin);
		util.put("email", account);
		util.put("phone", phone);
	}
	
	public void updateDefaultUser(String account, String phone) {
		util.put("email", account);
		util.put("phone", phone);
	}
	
	public void updateDefaultUserEmail(String account) {
		util.put("email", account);
	}
	
	public void updateDefaultUserLoginMark(boolean auto) {
		util.put("auto_login", auto);
	}
	
	public void updateDefaultUserPhone(String phone) {
		util.put("phone", phone);
	}
}
