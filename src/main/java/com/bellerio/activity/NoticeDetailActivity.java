/*
 * Shows one notification that arrives as a serialized ComplexMessage, taking the layout from the
 * message's UI data and filling one of two known layouts. Opening it calls
 * NotifyService.ignoreById for that notification on a background thread. For a pending invitation,
 * the agree and refuse buttons call OrgService.dealInvite on a new thread. The Boolean or
 * ProtocolException posted under one tag reaches onHandleInviteOK or onHandleInviteFail by its
 * type. A successful answer asks NoticeActivity and MineFragment to reload before the screen
 * closes, and views that open other screens carry the target id in their tag.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Message;
import com.bellerio.business.model.MessageMapping;
import com.bellerio.business.model.component.ComplexMessage;
import com.bellerio.business.service.NotifyService;
import com.bellerio.business.service.OrgService;
import com.bellerio.fragment.ConfirmFragment;
import com.bellerio.fragment.MineFragment;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.titlebar.TitleBarEdit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 通知信息详细界面
 */
public class NoticeDetailActivity extends BaseActivity implements
        TitleBarEdit.OnItemClickListener, View.OnClickListener {
    /**
     * 数据存储KEY标识
     */
    private static final String BUNDLE_KEY_MESSAGE = "message";
    /**
     * 处理邀请EVENT
     */
    private static final String EVENT_HANDLE_INVITE = "handle_invite";
    /**
     * 忽略通知信息EVENT
     */
    private static final String EVENT_IGNORE_NOTIFICATION = "ignore_notification_by_id";
    /**
     * 加载视图
     */
    private LoadView loadView;
    /**
     * 被处理的通知信息对象
     */
    private ComplexMessage complex;
    /**
     * 用户图标加载默认配置
     */
    private DisplayImageOptions userOption;
    /**
     * 组织图标加载默认配置
     */
    private DisplayImageOptions orgOption;

    /**
     * Both option sets are built when the activity object is created, before onCreate. Each shows
     * its placeholder while loading and on failure, caches in memory and on disk, and decodes to
     * RGB_565 at two bytes per pixel.
     */
    public NoticeDetailActivity() {
        userOption = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.user_boy)
                .showImageOnLoading(R.mipmap.user_boy).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        orgOption = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.team)
                .showImageOnLoading(R.mipmap.team).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The message is the one doGotoNoticeDetailActivity put under BUNDLE_KEY_MESSAGE, and
        // everything below reads it, starting with its UI data.
        complex = (ComplexMessage) intent
                .getSerializableExtra(BUNDLE_KEY_MESSAGE);

        ComplexMessage.MessageUI ui = complex.getUi();
        // The layout resource id comes from the message itself, so different kinds of notification
        // get different screens.
        setContentView(ui.getLayout());

        loadView = LoadView.create(this);

        final TitleBarEdit titleBar = (TitleBarEdit) findViewById(R.id.bar_notice_detail);
        // The right-hand delete text is hidden, and onRightClicked does nothing.
        titleBar.setRightTextVisibility(View.INVISIBLE);
        titleBar.setRightTextResource(R.string.delete);
        titleBar.setOnItemClickListener(this);

        // Only these two layouts get their views filled; any other layout from the message stays
        // as inflated.
        if (ui.getLayout() == R.layout.activity_notice_detail1) {
            setDetailLayout1(complex);
        } else if (ui.getLayout() == R.layout.activity_notice_detail2) {
            setDetailLayout2(complex);
        }

        // Runs on every open, so viewing a notification is enough to send the ignore request for
        // it.
        doIgnoreNotificationById();
    }

    @Override
    public void onLeftClicked(View view, View parant) {
        finish();
    }

    @Override
    public void onRightClicked(View view, View parant) {
    }

    @Override
    public void onClick(View v) {
        // The user, org and link views carry their target id as a String and parse it, while the
        // two invite buttons carry the mapping id as an Integer. A tag that fails to cast or parse
        // is logged, and the tap opens nothing.
        switch (v.getId()) {
            case R.id.iv_notice_detail_user:
            case R.id.tv_notice_detail_user_name:
                try {
                    final String tag = (String) v.getTag();
                    int userId = Integer.parseInt(tag);
                    UserDetailActivity.doGotoDetailActivity(this, userId);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }
                break;
            case R.id.lly_notice_detail_org:
                try {
                    final String tag = (String) v.getTag();
                    int orgId = Integer.parseInt(tag);
                    OrgDetailActivity.doGotoDetailActivity(this, orgId, false);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }
                break;
            case R.id.btn_notice_detail_refuse:
                try {
                    // Refusing runs at once, without a confirmation dialog.
                    final int id = (Integer) v.getTag();
                    doHandleInvite(id, false);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }
                break;
            case R.id.btn_notice_detail_agree:
                // Accepting is confirmed first: dealInvite runs only from onConfirm, and
                // cancelling leaves the invitation unanswered.
                final int id = (Integer) v.getTag();

                ConfirmFragment fragment = ConfirmFragment.create();
                fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            doHandleInvite(id, true);
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                fragment.show(getSupportFragmentManager(), "CONFIRM", R.string.join_new_org_or_not, R.string.join_new_org_will_leave_old);
                break;
            case R.id.tv_notice_detail_link:
                try {
                    final String tag = (String) v.getTag();
                    int taskId = Integer.parseInt(tag);
                    ProjectActivity.doGotoTaskDetailActivity(this, taskId);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }
                break;
        }
    }

    public static void doGotoNoticeDetailActivity(Activity activity,
                                                  ComplexMessage message) {
        final Intent intent = new Intent(activity, NoticeDetailActivity.class);

        final Bundle bundle = new Bundle();
        // Stored under the same key that onCreate reads back, so the detail screen gets the whole
        // message from the intent.
        bundle.putSerializable(BUNDLE_KEY_MESSAGE, message);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    private void setDetailLayout1(ComplexMessage complex) {
        MessageMapping mapping = complex.getMapping();
        Message message = complex.getMessage();

        ComplexMessage.MessageUI ui = complex.getUi();
        // The extras are read by position and need at least seven entries. Entry 0 is the user id
        // tag parsed in onClick, 1 the user image URL, 2 the user name, 3 the org id tag, 4 the
        // org image URL, 5 the org name and 6 the skills text.
        List<String> extras = ui.getExtras();

        final ImageView ivUser = (ImageView) findViewById(R.id.iv_notice_detail_user);
        ivUser.setTag(extras.get(0));
        ivUser.setOnClickListener(this);
        // The user image uses userOption and the org image below uses orgOption, so each shows its
        // own placeholder while loading or when the load fails.
        ImageLoader.getInstance().displayImage(extras.get(1), ivUser,
                userOption);

        final TextView tvUser = (TextView) findViewById(R.id.tv_notice_detail_user_name);
        tvUser.setTag(extras.get(0));
        tvUser.setOnClickListener(this);
        tvUser.setText(extras.get(2));

        final BorderLayout llyBorder = (BorderLayout) findViewById(R.id.lly_notice_detail_org);
        llyBorder.setTag(extras.get(3));
        llyBorder.setBorderEnable(1, 1, 1, 1);
        llyBorder.setOnClickListener(this);

        final ImageView ivOrg = (ImageView) findViewById(R.id.iv_notice_detail_org);
        ImageLoader.getInstance().displayImage(extras.get(4), ivOrg, orgOption);

        final TextView tvOrg = (TextView) findViewById(R.id.tv_notice_detail_org_name);
        tvOrg.setText(extras.get(5));

        final TextView tvSkill = (TextView) findViewById(R.id.tv_notice_detail_org_skills);
        tvSkill.setText(extras.get(6));

        final TextView content = (TextView) findViewById(R.id.tv_notice_detail_content);
        content.setText(ui.getContent());

        final TextView time = (TextView) findViewById(R.id.tv_notice_detail_time);
        time.setText(StringUtil.formatTime(message.getTime(),
                getString(R.string.format_time_01)));

        final BorderLayout llyOption = (BorderLayout) findViewById(R.id.lly_notice_detail_option);
        llyOption.setBorderEnable(0, 1, 0, 0);
        // The refuse and agree row appears only while the mapping is still waiting for a decision,
        // so a handled invitation shows no buttons.
        if (mapping.isWaitingDeal()) {
            llyOption.setVisibility(View.VISIBLE);
        } else {
            llyOption.setVisibility(View.GONE);
        }

        final Button btnRefuse = (Button) findViewById(R.id.btn_notice_detail_refuse);
        // The Integer mapping id tagged here is what onClick casts back and passes to
        // doHandleInvite.
        btnRefuse.setTag(mapping.getId());
        btnRefuse.setOnClickListener(this);

        final Button btnAgree = (Button) findViewById(R.id.btn_notice_detail_agree);
        btnAgree.setTag(mapping.getId());
        btnAgree.setOnClickListener(this);
    }

    private void setDetailLayout2(ComplexMessage complex) {
        Message message = complex.getMessage();

        ComplexMessage.MessageUI ui = complex.getUi();
        List<String> extras = ui.getExtras();

        final TextView content = (TextView) findViewById(R.id.tv_notice_detail_content);
        content.setText(ui.getContent());

        final TextView time = (TextView) findViewById(R.id.tv_notice_detail_time);
        time.setText(StringUtil.formatTime(message.getTime(),
                getString(R.string.format_time_01)));

        // The task link appears only when the message carries at least one extra, and that String
        // is the task id that onClick parses. With no extras, the link keeps the visibility set in
        // the layout.
        if (extras.size() > 0) {
            final TextView link = (TextView) findViewById(R.id.tv_notice_detail_link);
            link.setVisibility(View.VISIBLE);
            link.setTag(extras.get(0));
            link.setOnClickListener(this);
        }
    }

    private void doHandleInvite(final int id, final boolean isAgree) {
        loadView.show();

        // dealInvite runs off the UI thread. The outcome returns on EVENT_HANDLE_INVITE as either
        // the Boolean choice or the ProtocolException, and that type selects the subscriber.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final OrgService service = new OrgService();
                    service.dealInvite(id, isAgree);

                    EventBus.getDefault().post(isAgree, EVENT_HANDLE_INVITE);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_HANDLE_INVITE);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_HANDLE_INVITE)
    private void onHandleInviteOK(Boolean isAgree) {
        loadView.hide();

        // The notification list and MineFragment are asked to reload before the screen reacts to
        // the choice.
        NoticeActivity.doReloadNotifications();
        MineFragment.updateFragment();

        // After accepting, a confirm-only dialog reports success and either of its buttons closes
        // the screen. After refusing, the screen closes at once.
        if (isAgree) {
            final ConfirmFragment fragment = ConfirmFragment.create();
            fragment.setTitleOnly();
            fragment.setConfirmOnly();
            fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });

            fragment.show(getSupportFragmentManager(), "CONFIRM",
                    R.string.join_success, R.string.app_name);
        } else {
            finish();
        }
    }

    @Subscriber(tag = EVENT_HANDLE_INVITE)
    private void onHandleInviteFail(ProtocolException e) {
        loadView.hide();

        final ConfirmFragment fragment = ConfirmFragment.create();
        fragment.setTitleOnly();
        fragment.setConfirmOnly();

        // Two server codes get their own messages, and every other code gets the generic failure
        // text. The screen stays open with its buttons after the dialog.
        final String code = e.getCode();
        if ("ORG_LEADER_TRANSFER_BEFORE_QUIT".equals(code)) {
            fragment.show(getSupportFragmentManager(), "CONFIRM",
                    R.string.join_fail_for_no_leave_old_org, R.string.app_name);
        } else if ("ORG_USER_BELONG_TO".equals(code)) {
            fragment.show(getSupportFragmentManager(), "CONFIRM",
                    R.string.join_fail_for_have_joined, R.string.app_name);
        } else {
            fragment.show(getSupportFragmentManager(), "CONFIRM",
                    R.string.join_fail_for_unknown, R.string.app_name);
        }
    }

    private void doIgnoreNotificationById() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final NotifyService service = new NotifyService();
                    // Reads complex, which onCreate set before starting this thread.
                    service.ignoreById(complex.getMapping().getId());
                } catch (ProtocolException e) {
                    LogUtil.w(TAG, e.getCode());
                }

                // Posted whether or not the call succeeded; a failure is only logged.
                EventBus.getDefault().post("", EVENT_IGNORE_NOTIFICATION);
            }
        }).start();
    }
}
