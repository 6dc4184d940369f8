/*
 * Shows the signed-in user's profile header (avatar, name, title), a badge for pending
 * notifications, and a two-tab pager of that user's details and productions under a collapsing app
 * bar. The user and notification loads each run on a new worker thread and post their result or
 * their ProtocolException through EventBus under a string tag. Subscriber methods with that tag
 * then fill the views, and the posted object's type decides whether the success or the failure
 * handler runs. The static updateFragment lets other screens request a reload of both. App bar
 * scrolling resizes the pager through the shared bottom value.
 */
package com.bellerio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.EditAccountActivity;
import com.bellerio.activity.EditMineBasicActivity;
import com.bellerio.activity.NoticeActivity;
import com.bellerio.adapter.TabTextPagerAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.business.response.notify.ListResponse;
import com.bellerio.business.service.NotifyService;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.imageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * The two EVENT_LOAD_USER handlers share one tag, and so do the two EVENT_LOAD_NOTIFICATION
     * handlers. A ComplexUser or ListResponse reaches the success handler, and a ProtocolException
     * reaches the failure handler.
     */
    private static final String EVENT_LOAD_USER = "load_user_info",
            EVENT_RELOAD_USER = "load_user_again",
            EVENT_LOAD_NOTIFICATION = "load_notification";

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private View titleLayout;

    private CircleImageView civIcon;

    private TextView tvName;

    private TextView tvRole;

    private ImageView ivNotice;

    private Button btnEdit;

    /**
     * Top edge for the pager when the app bar is fully expanded. It starts at 232dp, is replaced
     * by the title layout's measured height plus 90dp on the first pre-draw, and onOffsetChanged
     * adds the app bar offset to it.
     */
    private int bottom;

    private AlertView alertView;

    private UserService userService = new UserService();

    /**
     * These defaults are used only when the child fragment manager restored no tab. Otherwise
     * onCreateView swaps in the restored instances, so the adapter is built around the fragments
     * that already exist.
     */
    private ShowUserInfoFragment userInfoFragment = new ShowUserInfoFragment();
    private ShowUserProductionFragment productionFragment = new ShowUserProductionFragment();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");
        // Fallback until the title layout is measured, in case the app bar reports an offset
        // before the first draw.
        bottom = DisplayUtil.dp2px(getActivity(), 232);
        // Tabs that the child fragment manager has restored take the place of the field instances.
        List<Fragment> restored = getChildFragmentManager().getFragments();
        if (null != restored) {
            for (Fragment fragment : restored) {
                if (fragment instanceof ShowUserInfoFragment) {
                    userInfoFragment = (ShowUserInfoFragment) fragment;
                } else if (fragment instanceof ShowUserProductionFragment) {
                    productionFragment = (ShowUserProductionFragment) fragment;
                }
            }
        }
        View pageView = inflater.inflate(R.layout.fragment_mine, container, false);
        AppBarLayout appBarLayout = (AppBarLayout)pageView.findViewById(R.id.al_mine);
        appBarLayout.addOnOffsetChangedListener(this);
        viewPager = (ViewPager)pageView.findViewById(R.id.vp_mine_container);
        tabLayout = (TabLayout)pageView.findViewById(R.id.tly_mine_title);
        civIcon = (CircleImageView)pageView.findViewById(R.id.civ_mine_icon);
        tvName = (TextView)pageView.findViewById(R.id.tv_mine_name);
        tvRole = (TextView)pageView.findViewById(R.id.tv_mine_role);
        ivNotice = (ImageView)pageView.findViewById(R.id.iv_mine_notice);
        // Stays hidden until a notification count above zero arrives.
        ivNotice.setVisibility(View.GONE);
        btnEdit = (Button)pageView.findViewById(R.id.btn_mine_edit);
        pageView.findViewById(R.id.btn_mine_notice).setOnClickListener(this);
        pageView.findViewById(R.id.btn_mine_setting).setOnClickListener(this);
        titleLayout = pageView.findViewById(R.id.toolbarCollapse);

        // Once the title layout is measured, derive the collapse boundary from its real height
        ViewTreeObserver vto = titleLayout.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this run only on the first draw; returning
                // true lets that draw go ahead.
                titleLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                bottom = titleLayout.getHeight() + DisplayUtil.dp2px(getActivity(),90f);
                setTitleLayoutHeight(bottom);
                return true;
            }
        });

        alertView = AlertView.create(getActivity());
        // The user is reloaded each time the view is created, while the notification count is
        // reloaded on every resume.
        doLoadUserInfo();
        return pageView;
    }

    @Override
    public void onResume() {
        doLoadNotifications();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_mine_notice:
                NoticeActivity.doGotoNoticeActivity(getActivity());
                break;
            case R.id.btn_mine_setting:
                EditAccountActivity.doGotoEditAccountAcitivity(getActivity());
                break;
            case R.id.btn_mine_edit:
                // The tag and the click listener on the edit button are set only in
                // onLoadUserInfoOK, so the button does nothing until the user has loaded.
                ComplexUser complex = (ComplexUser)v.getTag();
                if(complex != null){
                    EditMineBasicActivity.doGotoEditMineBasicActivity(getActivity(), complex);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // When the app bar collapses, verticalOffset goes negative, which raises the pager's top
        // edge. For example, bottom 700 and offset -200 give a top edge of 500.
        setTitleLayoutHeight(bottom + verticalOffset);
    }

    // Resizes the pager so it fills the space below the given top edge, anchored to the parent's bottom
    private void setTitleLayoutHeight(int value){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewPager.getLayoutParams();
        // The pager's bottom stays put while its top edge moves to value. For example, bottom 1800
        // and value 500 give a height of 1300. Aligning to the parent's bottom keeps the pager
        // pinned there as its height changes.
        params.height = viewPager.getBottom() - value;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        viewPager.setLayoutParams(params);
    }

    public static void updateFragment(){
        // The empty string is only a payload; the tag routes it to doLoadUserInfoAgain.
        EventBus.getDefault().post("", MineFragment.EVENT_RELOAD_USER);
    }

    // The names the newer screens use for updateFragment().
    public static void refresh() {
        updateFragment();
    }

    public static void notifyUserChanged() {
        updateFragment();
    }

    public static void notifyRefresh() {
        updateFragment();
    }

    @Subscriber(tag = MineFragment.EVENT_RELOAD_USER)
    private void doLoadUserInfoAgain(String text){
        doLoadUserInfo();
        doLoadNotifications();
    }

    private void doLoadUserInfo(){
        new Thread(new Runnable(){
            @Override
            public void run(){
                // Reads the stored user through the fragment's LiteOrm on the worker thread.
                User user = userService.obtainUser(getLiteOrm());
                try{
                    if(user ==  null) {
                        // A missing stored user becomes the same failure path as a service error,
                        // and its code is turned into a message by onLoadUserInfoFail.
                        throw new ProtocolException("L_ERROR_DATA_NO_FOUND","User no found");
                    }
                    // Fetches the full ComplexUser by the stored user's id; a ProtocolException
                    // from here is posted to the failure handler.
                    ComplexUser complex = userService.getUser(user.getId());
                    EventBus.getDefault().post(complex, MineFragment.EVENT_LOAD_USER);
                }catch (ProtocolException e){
                    EventBus.getDefault().post(e,MineFragment.EVENT_LOAD_USER);
                }
            }
        }).start();
    }

    @Subscriber(tag = MineFragment.EVENT_LOAD_USER)
    private void onLoadUserInfoOK(ComplexUser complex){
        // If the ComplexUser or its User is null, the screen is left as it was.
        if(complex != null){
            User user = complex.getUser();

            if(user != null){
                // The avatar is requested only when a logo is set; otherwise the image view keeps
                // what it showed before.
                if(!StringUtil.isEmpty(user.getLogo())) {
                    ImageLoader.getInstance().displayImage(user.getLogoUrl(), civIcon);
                }

                tvName.setText(user.getName());
                tvRole.setText(user.getTitle());
                userInfoFragment.setParamter(complex, true);
                productionFragment.setParamter(complex);

                // Each successful load builds a new adapter and hands it the same two fragment
                // instances, replacing any earlier adapter and tab set.
                TabTextPagerAdapter adapter = new TabTextPagerAdapter(getChildFragmentManager());
                adapter.addFragment(userInfoFragment, getString(R.string.user_information));
                adapter.addFragment(productionFragment, getString(R.string.user_production));
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                btnEdit.setOnClickListener(this);
                btnEdit.setTag(complex);
            }
        }
    }

    @Subscriber(tag = MineFragment.EVENT_LOAD_USER)
    private void onLoadUserInfoFail(ProtocolException e){
        // Turns the error code into display text through the application's lookup.
        String text = MaqvApplication.getErrMsg(getActivity() ,e.getCode());
        alertView.show(text);
    }

    private void doLoadNotifications(){
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                    NotifyService service = new NotifyService();
                    ListResponse response = service.count();
                    EventBus.getDefault().post(response, MineFragment.EVENT_LOAD_NOTIFICATION);
                }catch (ProtocolException e){
                    EventBus.getDefault().post(e,MineFragment.EVENT_LOAD_NOTIFICATION);
                }
            }
        }).start();
    }

    @Subscriber(tag = MineFragment.EVENT_LOAD_NOTIFICATION)
    private void onLoadNotificationsOK(ListResponse response){
        if(response != null){
            Page page = response.getPage();
            // Any total above zero shows the badge, and zero or less hides it.
            if(page.getTotal() <= 0){
                ivNotice.setVisibility(View.GONE);
            }else{
                ivNotice.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscriber(tag = MineFragment.EVENT_LOAD_NOTIFICATION)
    private void onLoadNotificationsFail(ProtocolException e){
    }

}
