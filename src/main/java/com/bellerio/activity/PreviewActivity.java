/*
 * Previews a task draft as a project page. onCreate loads the current user and the Drafts passed
 * by start, sets the title to the draft name or a default, and calls loadOrg. loadOrg shows a
 * loading dialog and fetches the user's org on a background thread. LoadOrgTask posts either the
 * Org or the ProtocolException to the EventBus under "laod_org_in_preview", and the two
 * subscribers with that tag are told apart by their parameter type. On success the draft is turned
 * into a task, combined with the user and the org, and shown through ProjectFragment.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Drafts;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;
import com.bellerio.business.response.task.CheckTenderResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.service.OrgService;
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.ProjectFragment;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.titlebar.TitleBarEdit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PreviewActivity extends BaseActivity implements TitleBarEdit.OnItemClickListener {

    private LoadingDialog loadingDialog;
    private Toaster messageDialog;
    User currentUser;
    private Drafts drafts;
    private ProjectFragment projectFragment = new ProjectFragment();

    public static void start(Activity activity,Drafts drafts){

        Intent intent = new Intent(activity,PreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_drafts",drafts);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    private void loadOrg(){

        loadingDialog.show();
        new Thread(new LoadOrgTask(this)).start();

    }

    @Subscriber(tag = "laod_org_in_preview")
    private void onLoadOrgFail(ProtocolException ex) {
        loadingDialog.dismiss();
        // The exception's code is turned into display text by MaqvApplication.
        String message = MaqvApplication.getErrorMessage(this, ex.getCode());
        messageDialog.show(message);

    }

    @Subscriber(tag = "laod_org_in_preview")
    private void onLoadOrgOK(Org org) {
        loadingDialog.dismiss();
        // The preview pairs the task built from the draft with the current user and the loaded
        // org; a null org only dismisses the dialog and shows nothing.
        if (org != null) {

            TaskInfoResponse ti = drafts.toTask();
            ti.setUser(currentUser);
            ti.setOrg(org);

            CheckTenderResponse tr = new CheckTenderResponse();
            // A new tender response with its tendered flag set to 0 is supplied, and the last two
            // arguments of setData are left null.
            tr.setIsTendered(0);

            projectFragment.setData(currentUser, ti, tr, null, null);

            FragmentManager supporteFragmentManager = getSupportFragmentManager();

            // If a preview fragment already sits under the tag, as after recreation, it is
            // replaced rather than added a second time.
            if (supporteFragmentManager.findFragmentByTag("preview_fragment") == null) {
                supporteFragmentManager.beginTransaction().add(R.id.preview_container, projectFragment, "preview_fragment").commit();
            } else {
                supporteFragmentManager.beginTransaction().replace(R.id.preview_container, projectFragment, "preview_fragment").commit();
            }
        }
    }


    @Override
    public void onLeftClicked(View view, View view1) {

        finish();
    }

    @Override
    public void onRightClicked(View view, View view1) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preview_project_activity);

        loadingDialog = LoadingDialog.create(this);
        messageDialog = Toaster.create(this);

        UserService service = new UserService();
        currentUser=service.obtainUser(getAccount());

        // Without a current user or a draft, the title bar listener is never set and no org is
        // loaded.
        if (currentUser != null) {

            drafts=(Drafts)getIntent().getSerializableExtra("bundle_drafts");

            if(drafts!=null){
                TitleBarEdit titleBar = (TitleBarEdit) findViewById(R.id.title_preview);
                titleBar.setOnItemClickListener(this);
                titleBar.setRightTextVisibility(View.INVISIBLE);
                if(StringUtil.isEmpty(drafts.getName())){

                    titleBar.setText(R.string.title_activity_preview_project);

                }else{

                    titleBar.setText(drafts.getName());

                }

                loadOrg();

            }

        }



    }

    /**
     * Loads the current user's org and posts it, or the failure, under "laod_org_in_preview".
     */
    private static class LoadOrgTask implements Runnable {
        private int orgId;

        LoadOrgTask(PreviewActivity activity) {
            // The org id is read in the constructor on the calling thread, so run never touches
            // the activity or its fields.
            orgId = activity.currentUser.getOrgId();
        }

        @Override
        public void run() {
            try {
                EventBus.getDefault().post(new OrgService().getOrg(orgId), "laod_org_in_preview");
            } catch (ProtocolException e) {
                EventBus.getDefault().post(e, "laod_org_in_preview");
            }
        }
    }
}
