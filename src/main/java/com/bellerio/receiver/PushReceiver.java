/*
 * Receives push messages and manages the device's push registration with the server. onReceive
 * decodes the payload of action 10001. When the screen is locked or the app is in the background,
 * it posts a system notification; otherwise it sends in-app broadcasts limited to this package.
 * The static uploadClientId and deleteClientId methods bind or unbind the push client id. Each
 * runs its request on an RxJava io thread through a Func1, and the paired Subscriber only logs the
 * outcome.
 */
package com.bellerio.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.bellerio.R;
import com.bellerio.activity.BaseActivity;
import com.bellerio.activity.StartupActivity;
import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.form.user.BindPushForm;
import com.bellerio.business.form.user.UnBindPushForm;
import com.bellerio.business.model.util.MessageUtil;
import com.bellerio.utils.AnalyticsUtils;
import com.bellerio.utils.DeviceStateUtil;
import com.bellerio.utils.JsonUtil;
import com.bellerio.utils.StringUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Returns null for null input, for text that cannot be parsed, and for JSON whose top level is
     * not an object. In that last case the cast throws and the general catch handles it. Callers
     * treat null as "ignore the message".
     */
    private JSONObject parseJson(String json) {
        JSONObject jsonObj = null;
        if (json != null) {
            AnalyticsUtils.log("PushReceiver", "Receiver from server: " + json);
            JSONTokener jsonParser = new JSONTokener(json);
            // 讲json字符串转换为json对象
            try {
                jsonObj = (JSONObject) jsonParser.nextValue();
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObj = null;
            } catch (Exception e) {
                e.printStackTrace();
                jsonObj = null;
            }
        }
        return jsonObj;
    }

    /**
     * Tapping the notification opens StartupActivity with the catalog type in the "from_push"
     * extra.
     */
    private void showNotification(Context context, int catalogType, String title, String content) {
        Intent intent = new Intent(context, StartupActivity.class);
        intent.putExtra("from_push", catalogType);
        // With request code 1 and FLAG_UPDATE_CURRENT, each new notification rewrites the same
        // PendingIntent's extras, so the tap carries the latest catalog type. FLAG_ONE_SHOT lets
        // it be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(content)
                .setContentIntent(pendingIntent).setTicker(context.getString(R.string.push_notfi_title))
                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false).setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_stat_logo).build();

        // The fixed id 1 makes each new push replace the previous notification instead of adding
        // another.
        notificationManager.notify(1, notification);

        BaseActivity.onPushNotified();
    }

    /**
     * 上传clientId
     */
    public static void uploadClientId(Context context, final String clientId) {
        // Registers the client id with the server together with the device language. An empty id
        // does nothing.
        AnalyticsUtils.log("PushReceiver", "doUploadClientId:" + clientId);

        if (StringUtil.isEmpty(clientId)) {
            return;
        }

        Locale locale = context.getResources().getConfiguration().locale;
        String language;
        if (!StringUtil.isEmpty(locale.getCountry())) {
            // The language is the language code, plus the country when there is one: "zh" with
            // "CN" gives "zh_CN", and "en" with no country stays "en".
            language = locale.getLanguage() + "_" + locale.getCountry();
        } else {
            language = locale.getLanguage();
        }

        // There is no observeOn, so the subscriber's logging runs on the io thread as well.
        Observable.just(clientId).map(new UploadClientIdFunc(language)).subscribeOn(Schedulers.io()).subscribe(new UploadClientIdSubscriber());
    }

    /**
     * 推送删除clientId
     */
    public static void deleteClientId(Context context, final String clientId) {
        // Unbinding mirrors uploadClientId but sends no language. The result is delivered on the
        // main thread.
        AnalyticsUtils.log("PushReceiver", "doDeleteClientId:" + clientId);

        if (StringUtil.isEmpty(clientId)) {
            return;
        }

        Observable.just(clientId).map(new DeleteClientIdFunc()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DeleteClientIdSubscriber());
    }

    /**
     * 透传广播数据
     */
    private void dispatchBroadcast(Context context, String msg) {
        // Used when the app is in the foreground: the message becomes in-app broadcasts instead of
        // a notification.
        JSONObject jsonObj = parseJson(msg);
        if (jsonObj != null) {
            // A missing catalogType reads as -1, and then the message is only logged.
            int catalogType = JsonUtil.optInt(jsonObj, "catalogType", -1);

            if (-1 == catalogType) {
                AnalyticsUtils.log("PushManager", "doSendBroadCast Unknown message");
            } else {
                Intent intent = new Intent();
                intent.setAction("notice");
                intent.putExtra("catelog", catalogType);
                // Setting the package keeps the broadcast inside this app.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);

                if (MessageUtil.isCommentCatalog(catalogType)) {
                    String extension = JsonUtil.optString(jsonObj, "extension", null);
                    // The "extension" field is itself a JSON string, so it goes through parseJson
                    // a second time. If it is missing or malformed, no comment broadcast is sent.
                    JSONObject contentObject = parseJson(extension);
                    if (contentObject != null) {
                        // Missing fields fall back to -1 for the task id and to empty strings for
                        // the content and icon.
                        int taskId = JsonUtil.optInt(contentObject, "project.projectId", -1);
                        String content = JsonUtil.optString(contentObject, "parentQa.content", "");
                        String icon = JsonUtil.optString(contentObject, "fromUser.avatar", "");

                        Intent commentIntent = new Intent();
                        commentIntent.putExtra("task_id", taskId);
                        commentIntent.putExtra("content", content);
                        commentIntent.putExtra("icon", icon);
                        commentIntent.setAction("comment");
                        commentIntent.setPackage(context.getPackageName());
                        context.sendBroadcast(commentIntent);
                    }
                }
            }
        }
    }

    /**
     * 弹出通知
     */
    private void showPushNotification(Context context, String msg) {
        // Used when the screen is locked or the app is in the background. The notification text
        // comes from the "content" field, and a message with empty content posts nothing.
        JSONObject jsonObj = parseJson(msg);
        if (jsonObj != null) {
            int catalogType = JsonUtil.optInt(jsonObj, "catalogType", -1);

            if (-1 == catalogType) {
                AnalyticsUtils.log("PushManager", "doSendBroadCast Unknown message");
            } else {
                String title = context.getString(R.string.push_notfi_title);
                String content = JsonUtil.getString(jsonObj, "content");

                if (!StringUtil.isEmpty(content)) {
                    showNotification(context, catalogType, title, content);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Only action 10001 is handled; every other action, and a broadcast with no extras, is
        // ignored.
        AnalyticsUtils.log("PushReceiver", "Action: " + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                String msg = null;
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform's default charset. A missing payload
                    // leaves msg null, and parseJson then makes both paths do nothing.
                    msg = new String(payload);
                }

                // The locked-screen check comes first, so a locked device gets a notification even
                // when the app is in the foreground.
                if (DeviceStateUtil.isScreenLocked(context)) {
                    // 屏幕锁定.
                    AnalyticsUtils.log("PushReceiver", "Show notification because device is locked");
                    showPushNotification(context, msg);
                } else if (!DeviceStateUtil.isAppInForeground(context)) {
                    // app 进入后台.
                    AnalyticsUtils.log("PushReceiver", "Show notification because app is in background");
                    showPushNotification(context, msg);
                } else {
                    AnalyticsUtils.log("PushReceiver", "Send broadcast");
                    dispatchBroadcast(context, msg);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Binds the push clientId to the logged-in user, with the phone's language.
     */
    static class UploadClientIdFunc implements Func1<String, Object> {
        private final String language;

        UploadClientIdFunc(String language) {
            this.language = language;
        }

        /**
         * Runs on the io thread. The value that BaseDao.getObject returns goes to onNext, and any
         * exception it throws reaches UploadClientIdSubscriber.onError.
         */
        @Override
        public Object call(String clientId) {
            BindPushForm form = new BindPushForm();
            form.setClientId(clientId);
            form.setLang(language);
            return new BaseDao().getObject(form, Object.class);
        }
    }

    /**
     * Only logs the outcome. A failed upload is not retried here.
     */
    static class UploadClientIdSubscriber extends Subscriber<Object> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            AnalyticsUtils.log("PushReceiver", "doUploadClientId failed: " + e.getMessage());
        }

        @Override
        public void onNext(Object result) {
            AnalyticsUtils.log("PushReceiver", "doUploadClientId done");
        }
    }

    /**
     * Unbinds the push clientId, so no more messages come to this phone.
     */
    static class DeleteClientIdFunc implements Func1<String, Object> {
        @Override
        public Object call(String clientId) {
            UnBindPushForm form = new UnBindPushForm();
            form.setClientId(clientId);
            return new BaseDao().getObject(form, Object.class);
        }
    }

    /**
     * Only logs the outcome; a failed unbind is not retried here.
     */
    static class DeleteClientIdSubscriber extends Subscriber<Object> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            AnalyticsUtils.log("PushReceiver", "doDeleteClientId failed: " + e.getMessage());
        }

        @Override
        public void onNext(Object result) {
            AnalyticsUtils.log("PushReceiver", "doDeleteClientId done");
        }
    }
}
