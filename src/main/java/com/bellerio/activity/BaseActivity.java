/*
 * Common base for the app's screens. Its onCreate sets up logging, the analytics session timeout
 * and the push agent, registers the instance with the EventBus, and opens a LiteOrm database
 * handle per activity. It also configures the global ImageLoader once per process, guarded by a
 * static flag. onDestroy closes the database and unregisters from the bus, so subclasses must call
 * super.onCreate before using getLiteOrm or receiving @Subscriber events. Static helpers post the
 * EVENT_EXCEPTION event, which makes every BaseActivity still registered finish itself, or clear
 * the auto-login flag and start a given activity.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.litesuits.orm.LiteOrm;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.XmlCacheUtil;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by all activities in the process. ImageLoader is a singleton and is
     * initialised only by the first BaseActivity created.
     */
    private static boolean initImageLoader = false;
    //==================================================================================================================

    public final String TAG = getClass().getName();
    //==================================================================================================================

    private LiteOrm liteOrm;
    //==================================================================================================================

    private static final String EVENT_EXCEPTION = "event_core_exception";
    //==================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.setDebug(false);

        // 1000 * 60 * 2 = 120000 ms. Analytics treats a return within two minutes as the same
        // session.
        MobclickAgent.setSessionContinueMillis(1000 * 60 * 2);

        final PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        mPushAgent.setMergeNotificaiton(false);

        XmlCacheUtil xmlCacheUtil = new XmlCacheUtil("push_config");
        // Reads the cached "open" flag from the "push_config" store, passing true as the default
        // argument. Push is enabled only when the flag is true and the agent is not already
        // enabled.
        Boolean open = (Boolean) xmlCacheUtil.get(this, "open", true);
        if (open.booleanValue() && !mPushAgent.isEnabled()) {
            mPushAgent.enable();
        }
        mPushAgent.onAppStart();
        //--------------------------------------------------------------------------------------------------------------
        //注册通知
        EventBus.getDefault().register(this);
        //--------------------------------------------------------------------------------------------------------------
        if (liteOrm == null) {
            // A new activity instance always starts with a null field, so each activity opens its
            // own cascade handle to "maqv_database", which onDestroy closes.
            liteOrm = LiteOrm.newCascadeInstance(this, "maqv_database");
            liteOrm.setDebugged(false);
        }
        //--------------------------------------------------------------------------------------------------------------
        if (!initImageLoader) {
            // Uses 5 loader threads with LIFO order, so the most recently requested images load
            // first. The memory cache is 2 * 1024 * 1024 = 2097152 bytes, and the disk cache is
            // capped at 200 MB and 100 files.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPoolSize(5)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .memoryCacheSize(2 * 1024 * 1024)
                    .memoryCacheSizePercentage(10)
                    .diskCacheSize(200 * 1024 * 1024)
                    .diskCacheFileCount(100)
                    .imageDownloader(new BaseImageDownloader(this))
                    .build();
            ImageLoader.getInstance().init(config);
            initImageLoader = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (liteOrm != null) {
            liteOrm.close();
            // Cleared after closing, so getLiteOrm and its aliases return null once the activity
            // is destroyed.
            liteOrm = null;
        }
        // Unregisters before super.onDestroy, so events posted afterwards no longer reach this
        // instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //==================================================================================================================

    public LiteOrm getLiteOrm() {
        return liteOrm;
    }

    // The names the newer screens use for getLiteOrm().
    public LiteOrm getStoreContext() {
        // Returns the same handle as getLiteOrm.
        return liteOrm;
    }

    public LiteOrm getAccount() {
        return liteOrm;
    }

    public LiteOrm getCurrentUserId() {
        return liteOrm;
    }

    //==================================================================================================================

    public void hideSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard hides whichever view in this
            // window has focus.
            imm.hideSoftInputFromWindow(BaseActivity.this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    // The names the newer screens use for hideSoftInputMethod().
    public void hideSoftInput() {
        hideSoftInputMethod();
    }

    public void hideKeyboard() {
        hideSoftInputMethod();
    }

    public void hideSoftKeyboard() {
        hideSoftInputMethod();
    }

    public void showSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View focus = getCurrentFocus();
            if (null != focus) {
                // Shows the keyboard only when some view has focus. Otherwise it does nothing.
                imm.showSoftInput(focus, 0);
            }
        }
    }

    //==================================================================================================================

    public static void doExistApplication(Activity activity, Class<?> activityClz) {
        XmlCacheUtil cache = new XmlCacheUtil("login_info");
        // Turns off automatic login in the "login_info" store before opening the target activity.
        cache.set(activity, "auto_login", false);

        Intent intent = new Intent(activity, activityClz);
        activity.startActivity(intent);
    }

    public static void fireException(Activity activity) {
        // The activity is only the event payload. Every registered BaseActivity, the sender
        // included, finishes in onExceptionCaught.
        EventBus.getDefault().post(activity, EVENT_EXCEPTION);
    }

    // The names the newer screens use for fireException() and doExistApplication().
    public static void clearSession(Activity activity) {
        // Same effect as fireException: all registered screens finish.
        fireException(activity);
    }

    public static void clearLoginInfo(Activity activity) {
        fireException(activity);
    }

    public static void openLogin(Activity activity, Class<?> activityClz) {
        // Same as doExistApplication: it clears auto-login and starts the given activity.
        doExistApplication(activity, activityClz);
    }

    public static void launch(Activity activity, Class<?> activityClz) {
        doExistApplication(activity, activityClz);
    }

    /**
     * Called after a push message was shown as a notification.
     */
    public static void onPushNotified() {
        // Only logs. It has no other effect.
        LogUtil.i(BaseActivity.class.getSimpleName(), "push notification shown");
    }

    @Subscriber(tag = EVENT_EXCEPTION)
    private void onExceptionCaught(Activity activity) {
        // The payload is ignored, and each receiving instance finishes itself.
        this.finish();
    }

}
