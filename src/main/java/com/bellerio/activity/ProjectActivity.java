/*
 * Shows one task, found by the numeric id in its launch intent, as a set of swipeable tabs.
 * onCreate checks the id and the stored login user. doLoadTaskInfo then fetches the tender check,
 * the task and the accepted applicants on a worker thread and posts them as one TempInfo through
 * EventBus. onLoadTaskInfoOK hands them to the same three fragment instances and builds the pager.
 * Other screens reach every open page through static methods that post tagged events:
 * doUpdateTaskInfo makes each page reload and finishAll closes them. Opening the help page blurs a
 * snapshot of the screen, which onPause fades in and onResume removes.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bellerio.R;
import com.bellerio.adapter.TabTextPagerAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.User;
import com.bellerio.business.model.util.TaskUtil;
import com.bellerio.business.response.task.CheckTenderResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.response.user.AcceptApplicantsResponse;
import com.bellerio.business.service.ProjectService;
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.AcceptFragment;
import com.bellerio.fragment.ApplicantsFragment;
import com.bellerio.fragment.ProjectFragment;
import com.bellerio.utils.BlurUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.titlebar.TitleBar;
import com.nineoldandroids.animation.ObjectAnimator;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 发布悬赏详细界面
 * 
 * <p>
 * 实现机构和猎者共用的Activity
 */
public class ProjectActivity extends BaseActivity implements TitleBar.OnItemClickListener {
    /**
     * Extra key; doGotoTaskDetailActivity stores the id as a string and getProjectId parses it
     * back.
     */
    private static final String BUNDLE_KEY_PROJECT_ID = "projectId";
    /**
     * Tag for load results; success and failure both travel as a TempInfo under this one tag.
     */
    private static final String EVENT_TASK_INFO = "load_task_detail";
    private static final String EVENT_RELOAD_TASK_INFO = "reload_task_detail";

    private TitleBar titleBar;
    private View vRoot;
    private ImageView ivBlur;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int projectId;

    private User loginUser;
    /**
     * These fragment objects are created once and reused on every reload; each load only passes
     * them new data through setParamter before a new adapter is set.
     */
    private ProjectFragment projectFragment = new ProjectFragment();
    private ApplicantsFragment applicantsFragment = new ApplicantsFragment();
    private AcceptFragment acceptFragment = new AcceptFragment();

    private LoadView loadView;
    private AlertView alertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);

        alertView = AlertView.create(this);
        loadView = LoadView.create(this);

        projectId = getProjectId();
        // getProjectId gives 0 with no extras and -1 when the extra is missing or not a number, so
        // both cases close this screen and go to the login page.
        if (projectId <= 0) {
            alertView.show(R.string.tips_no_project);
            fireException(this);
            doExistApplication(this, LoginActivity.class);
            finish();
            return;
        }

        UserService userService = new UserService();
        // The logged-in user comes from the local database; its org id later decides whether the
        // help button shows.
        loginUser = userService.obtainUser(getLiteOrm());
        if (loginUser == null) {
            alertView.show(R.string.tips_for_error);
            fireException(this);
            doExistApplication(this, LoginActivity.class);
            finish();
            return;
        }

        titleBar = (TitleBar) findViewById(R.id.bar_project);
        titleBar.setRightButtonVisibility(View.INVISIBLE);
        titleBar.setRightImageResource(R.drawable.btn_help);
        titleBar.setOnItemClickListener(this);
        vRoot = findViewById(R.id.rly_project_root);
        ivBlur = (ImageView) findViewById(R.id.iv_project_blur);

        viewPager = (ViewPager) findViewById(R.id.vp_project_container);
        tabLayout = (TabLayout) findViewById(R.id.tly_project_title);

        doLoadTaskInfo();
    }

    @Override
    public void onResume() {
        // ivBlur is still null if onCreate returned early. Clearing the bitmap here drops the
        // snapshot taken by blurScreen once this page is back in front.
        if (ivBlur != null) {
            ivBlur.setImageDrawable(null);
            ivBlur.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (ivBlur != null) {
            ivBlur.setVisibility(View.VISIBLE);
            // Fades the snapshot in over 80 ms while another screen covers this one, such as the
            // help page opened by onRightClicked.
            ObjectAnimator.ofFloat(ivBlur, "alpha", 0.0f, 1.0f).setDuration(80)
                    .start();
        }
        super.onPause();
    }

    @Override
    public void onLeftClicked(View view, View parent) {
        finish();
    }

    @Override
    public void onRightClicked(View view, View parent) {
        HelpApplyActivity.doHelpApplyActivity(this);
        // startActivity returns before this page pauses, so the snapshot taken here is already in
        // ivBlur when onPause fades it in.
        blurScreen();
    }

    public static void doGotoTaskDetailActivity(Activity activity, int projectId) {
        Intent intent = new Intent(activity, ProjectActivity.class);
        intent.putExtra(BUNDLE_KEY_PROJECT_ID, String.valueOf(projectId));
        activity.startActivity(intent);
    }

    // The newer screens' name for doGotoTaskDetailActivity.
    public static void start(Activity activity, int projectId) {
        doGotoTaskDetailActivity(activity, projectId);
    }

    /**
     * Closes every open task page. The subscribers are picked when the event is posted, so a page
     * started just before this call stays open.
     */
    public static void finishAll() {
        EventBus.getDefault().post("", "finish_all_task_detail");
    }

    /**
     * Every task page that receives this event closes itself; unlike the load result, there is no
     * owner check.
     */
    @Subscriber(tag = "finish_all_task_detail")
    private void onFinishAll(Object object) {
        finish();
    }

    public static void doUpdateTaskInfo() {
        // Other screens call this after changing a task, for example ReasonActivity after sending
        // invites, and every task page that receives the event reloads.
        EventBus.getDefault().post("", EVENT_RELOAD_TASK_INFO);
    }

    @Subscriber(tag = EVENT_RELOAD_TASK_INFO)
    private void reloadTaskInfo(Object object) {
        doLoadTaskInfo();
    }

    /**
     * Carries one load result. owner names the requesting page, because every subscribed task page
     * receives the posted object. A null taskInfo marks a failure, with exception holding the
     * cause.
     */
    private static class TempInfo {
        TaskInfoResponse taskInfo;
        CheckTenderResponse applyInfo;
        AcceptApplicantsResponse acceptInfo;
        ProtocolException exception;
        ProjectActivity owner;
    }

    private void postLoadFailure(ProtocolException e) {
        TempInfo failInfo = new TempInfo();
        failInfo.owner = this;
        failInfo.exception = e;
        EventBus.getDefault().post(failInfo, EVENT_TASK_INFO);
    }

    private void doLoadTaskInfo() {
        // The loading view stays until onLoadTaskInfoOK or onLoadTaskInfoFail hides it.
        loadView.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                ProtocolException exception = null;
                CheckTenderResponse applyInfo;
                TaskInfoResponse taskInfo;
                AcceptApplicantsResponse acceptInfo = null;

                ProjectService projectService = new ProjectService();
                try {
                    // The three requests run in order. If either of the first two fails,
                    // postLoadFailure ends the load and no tabs are built.
                    applyInfo = projectService.checkProject(projectId);
                } catch (ProtocolException e) {
                    postLoadFailure(e);
                    return;
                }

                try {
                    taskInfo = projectService.getTaskInfo(projectId);
                } catch (ProtocolException e) {
                    postLoadFailure(e);
                    return;
                }

                try {
                    UserService userService = new UserService();
                    // A failure here is not fatal: the exception is kept, the page is still built
                    // with acceptInfo left null, and the error is shown afterwards as an alert.
                    acceptInfo = userService.getAcceptApplicants(projectId);
                } catch (ProtocolException e) {
                    exception = e;
                }

                TempInfo tempInfo = new TempInfo();
                tempInfo.applyInfo = applyInfo;
                tempInfo.taskInfo = taskInfo;
                tempInfo.acceptInfo = acceptInfo;
                tempInfo.exception = exception;
                tempInfo.owner = ProjectActivity.this;

                EventBus.getDefault().post(tempInfo, EVENT_TASK_INFO);
            }
        }).start();
    }

    @Subscriber(tag = EVENT_TASK_INFO)
    private void onLoadTaskInfoOK(TempInfo tempInfo) {
        // Results meant for another open task page are ignored.
        if (tempInfo.owner != this) {
            return;
        }
        // The failure path posts a TempInfo with no taskInfo and carries the exception from
        // postLoadFailure.
        if (tempInfo.taskInfo == null) {
            onLoadTaskInfoFail(tempInfo.exception);
            return;
        }
        loadView.hide();

        TaskInfoResponse taskInfo = tempInfo.taskInfo;
        CheckTenderResponse applyInfo = tempInfo.applyInfo;
        AcceptApplicantsResponse acceptInfo = tempInfo.acceptInfo;
        ProtocolException exception = tempInfo.exception;

        Task task = taskInfo.getTask();

        // A new adapter is built on every load, so a reload replaces the tabs instead of adding to
        // them.
        TabTextPagerAdapter adapter = new TabTextPagerAdapter(
                getSupportFragmentManager());

        projectFragment.setParamter(loginUser, taskInfo, applyInfo);
        adapter.addFragment(projectFragment, getString(R.string.project_detail));

        applicantsFragment.setParamter(loginUser, taskInfo, applyInfo);
        adapter.addFragment(applicantsFragment, getString(R.string.applicant));

        // The third tab appears only for tasks whose status counts as invited. The offscreen limit
        // of 2 keeps all three pages alive, where the default keeps only one neighbour.
        if (TaskUtil.isInvited(task.getStatus())) {
            viewPager.setOffscreenPageLimit(2);
            acceptFragment.setParamter(applyInfo, acceptInfo);
            adapter.addFragment(acceptFragment,
                    getString(R.string.invited_applicant));
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        titleBar.setText(task.getName());

        User user = taskInfo.getUser();
        // The help button shows only when the task's user belongs to a different organisation than
        // the logged-in user.
        if (loginUser.getOrgId() == user.getOrgId()) {
            titleBar.setRightButtonVisibility(View.INVISIBLE);
        } else {
            titleBar.setRightButtonVisibility(View.VISIBLE);
        }

        // This is set only when fetching the accepted applicants failed, and by now the rest of
        // the page is shown.
        if (exception != null) {
            String msg = MaqvApplication.getErrMsg(this, exception.getCode());
            alertView.show(msg);
        }
    }

    private void onLoadTaskInfoFail(ProtocolException e) {
        loadView.hide();

        String msg = MaqvApplication.getErrMsg(this, e.getCode());
        alertView.show(msg);
    }

    /**
     * Example: the extra "42" gives 42; an extra that is missing or not a number leaves -1; no
     * extras at all gives 0.
     */
    private int getProjectId() {
        int result = 0;

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            result = -1;
            try {
                String value = bundle.getString(BUNDLE_KEY_PROJECT_ID);
                result = Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    private void blurScreen() {
        // The drawing cache yields a bitmap of the current view tree; it is switched off again at
        // the end so the cache is not kept.
        vRoot.setDrawingCacheEnabled(true);
        vRoot.buildDrawingCache(true);

        Bitmap bg = vRoot.getDrawingCache();
        // 1/4图像低质量模糊
        Bitmap src = Bitmap.createScaledBitmap(bg, bg.getWidth() / 4,
                bg.getHeight() / 4, false);
        // Quartering each side first, e.g. 1080x1920 to 270x480, leaves one sixteenth of the
        // pixels to pass to BlurUtil.blur.
        Bitmap br = BlurUtil.blur(src, 20, true);
        ivBlur.setImageBitmap(br);

        vRoot.setDrawingCacheEnabled(false);
        vRoot.buildDrawingCache(false);
    }
}
