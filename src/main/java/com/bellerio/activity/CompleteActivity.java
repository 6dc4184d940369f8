/*
 * Runs a two-step profile completion. The step-one fragment's callback swaps in the step-two
 * fragment, and the step-two callback sends the collected fields to the user service on a
 * background thread. The outcome comes back through EventBus under one tag: a posted User reaches
 * onCompleteOK and a ProtocolException reaches onCompleteFail. Both handlers hide the load view
 * that onStep2Completed showed. Both fragments sit in the container under the same tag, so
 * onBackPressed finds whichever step is current.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.User;
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.BaseFragment;
import com.bellerio.fragment.Complete1Fragment;
import com.bellerio.fragment.Complete2Fragment;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CompleteActivity extends BaseActivity implements Complete1Fragment.OnComplete1Callback, Complete2Fragment.OnComplete2Callback {
    /**
     * Shared by the success post and the failure post; the type of the posted object decides which
     * subscriber runs.
     */
    private static final String EVENT_COMPLETE = "complete";
    /**
     * Every fragment placed in the container carries this tag, so lookups need not know which step
     * is showing.
     */
    private static final String TAG_FRAGMENT = "COMPLETE_FRAGMENT";

    private AlertView alertView;
    private LoadView loadView;
    /**
     * Created eagerly; on recreation onCreate may point one of these fields at the restored
     * instance instead.
     */
    private Complete1Fragment fragment1 = new Complete1Fragment();
    private Complete2Fragment fragment2 = new Complete2Fragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);

        alertView = AlertView.create(this);
        loadView = LoadView.create(this);

        // On recreation a fragment may already sit under TAG_FRAGMENT. It is kept with its back
        // stack, and the matching field is pointed at it.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG_FRAGMENT);
        // On a first start only step one is added, with no back stack entry, so Back on step one
        // has no fragment entry to pop.
        if (fragment == null) {
            fm.beginTransaction()
                    .add(R.id.rly_complete_container, fragment1, TAG_FRAGMENT)
                    .commit();
        } else if (fragment instanceof Complete1Fragment) {
            fragment1 = (Complete1Fragment) fragment;
        } else if (fragment instanceof Complete2Fragment) {
            fragment2 = (Complete2Fragment) fragment;
        }
    }

    public static void doGotoActivity (Activity activity) {
        Intent intent = new Intent(activity, CompleteActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(TAG_FRAGMENT);

        // The fragment decides first; only when handleBackPressed returns true does the default
        // handling run, popping back to step one or finishing.
        if (fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Replacing under the same tag with a back stack entry lets Back restore the previous step,
     * still findable under TAG_FRAGMENT.
     */
    private void showFragment (Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rly_complete_container, fragment, TAG_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onStep1Completed() {
        showFragment(fragment2);
    }

    @Override
    public void onStep2Completed(final String name, final int gender, final String phone, final String area, final String token, final String org) {
        loadView.show();
        // The network calls stay off the UI thread; results return only through EventBus posts,
        // and no view is touched here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserService service = new UserService();
                    // The locally stored user supplies the email that identifies the account being
                    // completed.
                    User user = service.obtainUser(getLiteOrm());
                    user = service.complete(user.getEmail(), phone, name, area, token, gender, org);
                    EventBus.getDefault().post(user, EVENT_COMPLETE);
                } catch (ProtocolException e){
                    EventBus.getDefault().post(e, EVENT_COMPLETE);
                }
            }
        }).start();
    }

    /**
     * Stores the returned user locally first, then closes the main and guide screens and opens the
     * chief screen before this screen finishes.
     */
    @Subscriber(tag = EVENT_COMPLETE)
    private void onCompleteOK (User user) {
        UserService service = new UserService();
        service.storeUser(getLiteOrm(), user);
        MainActivity.doFinishActivity();
        GuideActivity.doFinishActivity();
        ChiefActivity.doGotoActivity(this);
        loadView.hide();
        finish();
    }

    /**
     * Maps the error code to a message; hiding the loader leaves step two open for another try.
     */
    @Subscriber(tag = EVENT_COMPLETE)
    private void onCompleteFail (ProtocolException e) {
        String text = MaqvApplication.getErrMsg(this, e.getCode());
        alertView.show(text);
        loadView.hide();
    }
}
