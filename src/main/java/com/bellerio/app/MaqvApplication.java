/*
 * Sets up process-wide state at startup: a persistent cookie store installed as the default
 * CookieHandler for java.net HTTP connections, and a table mapping error codes to messages read
 * from a string array. Screens turn a server error code into display text through the static
 * getErrMsg, which fetches this application object from the activity and looks the code up. An
 * INVALID_SESSION code also shows a confirm dialog whose confirm and cancel both call
 * fireException and doExistApplication with LoginActivity. getErrorMessage and handleErrorCode
 * forward to getErrMsg unchanged.
 */
package com.bellerio.app;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.bellerio.R;
import com.bellerio.activity.BaseActivity;
import com.bellerio.activity.LoginActivity;
import com.bellerio.fragment.ConfirmFragment;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.PersistentCookieStore;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.util.HashMap;

public class MaqvApplication extends Application {

    /**
     * Filled once in onCreate, which runs before any activity exists, so lookups from screens see
     * the full table.
     */
    private HashMap<String, String> errorCode;

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化HTTP的存储器和Cookie的管理器
        initHttpCookieStore();
        // 初始化状态码和其对应的信息的表格
        initErrorCodeMap();
    }

    private void initHttpCookieStore() {
        CookieStore cookieStore = new PersistentCookieStore(this);
        // ACCEPT_ALL keeps cookies from every host; as the default handler, this manager is
        // consulted by HttpURLConnection for requests made in this process.
        CookieManager manager = new CookieManager(cookieStore,
                CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(manager);
    }

    private void initErrorCodeMap() {
        errorCode = new HashMap<String, String>();
        String[] items = getResources().getStringArray(R.array.error_code_map);
        for (String item : items) {
            // Entries without the ":=" separator are logged and skipped rather than stored.
            if (item == null || !item.contains(":=")) {
                LogUtil.e(MaqvApplication.class.getSimpleName(),
                        "error code parse error: " + item);
                continue;
            }
            // A limit of 2 splits only at the first separator, so a message may itself contain it:
            // "E1:=a:=b" yields key "E1" and value "a:=b".
            String[] content = item.split(":=", 2);
            if (content.length != 2) {
                LogUtil.e(MaqvApplication.class.getSimpleName(),
                        "error code parse error: " + item);
                continue;
            }
            // Keys are stored as written, without trimming, and a later entry with the same key
            // replaces the earlier one.
            String key = content[0];
            String value = content[1];
            errorCode.put(key, value);
        }
    }

    private String getTextByCode(String code) {
        String result = errorCode.get(code);
        // An unmapped code falls back to the unknown_error_is text followed by the raw code, so
        // "X9" gives that prefix plus "X9".
        if(result == null){
            result = getString(R.string.unknown_error_is) + code;
        }
        return result;
    }

    public static String getErrMsg(final FragmentActivity activity,
                                   String code) {
        // After the dialog is shown, the method still goes on to return the mapped text, so
        // callers get a message for this code as well.
        if("INVALID_SESSION".equals(code)) {
            ConfirmFragment fragment = ConfirmFragment.create();
            fragment.setTitleOnly();
            fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    BaseActivity.fireException(activity);
                    BaseActivity.doExistApplication(activity, LoginActivity.class);
                }

                @Override
                public void onCancel() {
                    BaseActivity.fireException(activity);
                    BaseActivity.doExistApplication(activity, LoginActivity.class);
                }
            });
            fragment.show(activity.getSupportFragmentManager(), "CONFIRM",
                    R.string.invalid_session, R.string.app_name);
        }
        // The cast holds only while the manifest names this class as the application.
        MaqvApplication application = (MaqvApplication) activity
                .getApplication();
        return application.getTextByCode(code);
    }

    // The names the newer screens use for getErrMsg().
    public static String getErrorMessage(FragmentActivity activity, String code) {
        return getErrMsg(activity, code);
    }

    public static String handleErrorCode(FragmentActivity activity, String code) {
        return getErrMsg(activity, code);
    }
}
