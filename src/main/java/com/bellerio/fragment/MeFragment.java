/*
 * Shows the signed-in user's profile header and a list of menu rows, and colours the header by the
 * mode passed to newInstance. onCreate reads that mode and builds the presenter, onCreateView
 * binds the views and registers this fragment as the one click listener for every row, onResume
 * asks the presenter for the stored user's data, and onPause cancels the request. onUserLoaded
 * saves the returned user locally, fills the header and keeps the whole ComplexUser as the
 * header's tag, which later clicks read. The notice row's tag holds the value handed to
 * NoticeActivity.
 */
package com.bellerio.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.activity.ApplicantChiefActivity;
import com.bellerio.activity.EditAccountActivity;
import com.bellerio.activity.HelpActivity;
import com.bellerio.activity.MineActivity;
import com.bellerio.activity.NoticeActivity;
import com.bellerio.activity.PublisherChiefActivity;
import com.bellerio.activity.SettingActivity;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.business.model.local.Mode;
import com.bellerio.business.service.UserService;
import com.bellerio.mvp.contract.UserPresenter;
import com.bellerio.mvp.contract.UserView;
import com.bellerio.mvp.impl.UserPresenterImpl;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.dialog.ModeSwitchDialog;
import com.bellerio.widget.dialog.SwitchCallback;
import com.bellerio.widget.dialog.Toaster;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MeFragment extends BaseFragment implements View.OnClickListener, UserView, SwitchCallback {

    /**
     * Shared by every instance, so images are cached in memory and on disk across fragments.
     * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the memory an
     * avatar takes.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    @Bind(R.id.headerLinearLayout)
    View headerLinearLayout;

    @Bind(R.id.iconImageview)
    ImageView iconImageView;

    @Bind(R.id.nameTextView)
    TextView nameTextView;

    @Bind(R.id.roleTextView)
    TextView roleTextView;

    @Bind(R.id.addressTextView)
    TextView addressTextView;

    @Bind(R.id.lineView)
    View lineView;

    @Bind(R.id.informationRelativeLayout)
    View informationRelativeLayout;

    @Bind(R.id.noticeRelativeLayout)
    View noticeRelativeLayout;

    @Bind(R.id.redDotView)
    View redDotView;

    @Bind(R.id.accountRelativeLayout)
    View accountRelativeLayout;

    @Bind(R.id.settingRelativeLayout)
    View settingRelativeLayout;

    @Bind(R.id.helpRelativeLayout)
    View helpRelativeLayout;

    @Bind(R.id.switchRelativeLayout)
    View switchRelativeLayout;

    @Bind(R.id.switchRadioButton)
    RadioButton switchRadioButton;

    /**
     * Read from the arguments in onCreate. It picks both the header colours and which mode a
     * switch goes to.
     */
    private int visionMode;
    private UserPresenter presenter;
    /**
     * A Toaster used here only to show the error when a mode switch is refused.
     */
    private Toaster loadingDialog;

    /**
     * 初始化一个MeFragment
     */
    public static MeFragment newInstance(int visionModel) {
        // A fresh fragment has no arguments yet, so getArguments returns null and a new Bundle is
        // created. The "vision_mode" key is the one onCreate reads back.
        MeFragment instance = new MeFragment();
        Bundle args = instance.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("vision_mode", visionModel);
        // Passing the mode through the arguments, not a field, lets the value survive when the
        // system recreates the fragment.
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_me, container, false);
        // Binding must come before the listener calls below, because until then every view field
        // is null.
        ButterKnife.bind(this, contentView);

        headerLinearLayout.setOnClickListener(this);
        informationRelativeLayout.setOnClickListener(this);
        noticeRelativeLayout.setOnClickListener(this);
        accountRelativeLayout.setOnClickListener(this);
        settingRelativeLayout.setOnClickListener(this);
        helpRelativeLayout.setOnClickListener(this);
        switchRelativeLayout.setOnClickListener(this);

        // 1 is the default notice tag: updateRedDot and onClick reset to it once a pending value
        // has been shown or used.
        noticeRelativeLayout.setTag(Integer.valueOf(1));

        // visionMode was set in onCreate, which runs before onCreateView, so the colours and the
        // switch label match the mode given to newInstance.
        if (Mode.isApplicantMode(visionMode)) {
            headerLinearLayout.setBackgroundColor(ColorUtils.getColor(getActivity(), R.color.blue_dark));
            nameTextView.setTextColor(ColorUtils.getColor(getActivity(), R.color.blue_geek));
            roleTextView.setTextColor(ColorUtils.getColor(getActivity(), R.color.blue_geek));
            lineView.setVisibility(View.VISIBLE);
            switchRadioButton.setText(R.string.employer_model);
        } else {
            headerLinearLayout.setBackgroundColor(ColorUtils.getColor(getActivity(), R.color.yellow_challenge));
            nameTextView.setTextColor(ColorUtils.getColor(getActivity(), R.color.text_white));
            roleTextView.setTextColor(ColorUtils.getColor(getActivity(), R.color.panel_yellow));
            lineView.setVisibility(View.GONE);
            switchRadioButton.setText(R.string.employee_model);
        }
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the fragment was made through newInstance; a fragment
        // built any other way has no arguments to read here.
        visionMode = getArguments().getInt("vision_mode");
        loadingDialog = Toaster.create(getActivity());
        // The presenter reports back through this fragment's UserView methods: onUserLoaded,
        // onError and onLoadingChanged.
        presenter = new UserPresenterImpl(this);
    }

    @Override
    public void onError(ProtocolException e) {
        // Only the error code is passed on; the application-wide handler decides what the user
        // sees.
        MaqvApplication.handleErrorCode(getActivity(), e.getCode());
    }

    @Override
    public void onUserLoaded(ComplexUser complexUser) {
        User user = complexUser.getUser();
        if (user != null) {
            UserService service = new UserService();
            // The fresh copy is written to the local store, so the next onResume and switchMode
            // read the latest user.
            service.storeUser(getLiteOrm(), user);

            String area = user.getArea();

            // A non-null tag also tells onClick and switchMode that the user has loaded. Before
            // that, those clicks do nothing.
            headerLinearLayout.setTag(complexUser);
            nameTextView.setText(user.getName());
            roleTextView.setText(user.getTitle());
            addressTextView.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(area)) {
                // Commas are removed, not replaced: an area of "A,B" is shown as "AB". An empty
                // area shows " - ".
                addressTextView.setText(area.replace(",", ""));
            } else {
                addressTextView.setText(" - ");
            }

            // The check is on getLogo, but the image is loaded from getLogoUrl. When there is no
            // logo, a bundled default image is used.
            if (!StringUtil.isEmpty(user.getLogo())) {
                ImageLoader.getInstance().displayImage(user.getLogoUrl(), iconImageView, displayOptions);
            } else {
                iconImageView.setImageResource(R.drawable.default_logo);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean flag) {

    }

    public void updateRedDot(boolean bShow, int iTag) {
        // Returns early when the fragment is detached or the views are not bound, or were cleared
        // by unbind. So a caller may invoke this at any time.
        if (isDetached() || noticeRelativeLayout == null || redDotView == null) {
            return;
        }
        if (bShow) {
            // The value is kept on the row until it is clicked, and then passed to NoticeActivity.
            noticeRelativeLayout.setTag(Integer.valueOf(iTag));
            redDotView.setVisibility(View.VISIBLE);
        } else {
            noticeRelativeLayout.setTag(Integer.valueOf(1));
            redDotView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击切换模式按钮. 如果当前是雇员模式，切换到雇主模式; 如果当前是雇主模式，切换到雇员模式; <br/>
     */
    private void switchMode() {
        // The tag is the ComplexUser stored by onUserLoaded. It is null until the first load, and
        // then a switch is ignored.
        ComplexUser tag = (ComplexUser) headerLinearLayout.getTag();
        if (tag == null) {
            return;
        }
        Org org = tag.getOrg();

        // A switch needs an Org whose checkIdentify passes; otherwise only the error message is
        // shown.
        if (org == null || !org.checkIdentify()) {
            loadingDialog.show(R.string.error_mode_unuseful);
        } else {
            UserService service = new UserService();
            User user = service.obtainUser(getLiteOrm());

            // The row is disabled while the dialog is up, to block a second tap. It is enabled
            // again only when no stored user is found.
            switchRelativeLayout.setClickable(false);

            if (Mode.isApplicantMode(visionMode)) {
                ModeSwitchDialog dialog = ModeSwitchDialog.create(getActivity());
                dialog.setOnSwitchCallback(this);
                // The current mode's icon is passed first and the target mode's icon second, with
                // the target mode's label. The other branch swaps both.
                dialog.show(R.drawable.ic_applicant_mode, R.drawable.ic_publisher_mode, -1, R.string.employer_model);

                if (user != null) {
                    // The stored app mode is written as 1 when leaving applicant mode, and as 0 in
                    // the other branch. This happens as the dialog opens, before the user
                    // confirms.
                    service.setUserAppMode(getLiteOrm(), user.getId(), 1);
                } else {
                    switchRelativeLayout.setClickable(true);
                }
            } else {
                ModeSwitchDialog dialog = ModeSwitchDialog.create(getActivity());
                dialog.setOnSwitchCallback(this);
                dialog.show(R.drawable.ic_publisher_mode, R.drawable.ic_applicant_mode, -1, R.string.employee_model);

                if (user != null) {
                    service.setUserAppMode(getLiteOrm(), user.getId(), 0);
                } else {
                    switchRelativeLayout.setClickable(true);
                }
            }
        }
    }

    @Override
    public void onSwitchConfirmed() {
        // The target screen is the opposite of the current mode.
        if (Mode.isApplicantMode(visionMode)) {
            PublisherChiefActivity.launchInstantMeTab(getActivity());
        } else {
            ApplicantChiefActivity.startOnMessageTab(getActivity());
        }
        // The current activity is finished so the old mode's screen does not stay behind the new
        // one.
        getActivity().finish();
    }

    /**
     * 打开被点击的view的相应页面
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headerLinearLayout:
            case R.id.informationRelativeLayout:
                // The header row and the information row both open the same screen. Both are
                // ignored until a user has loaded.
                if (headerLinearLayout.getTag() != null) {
                    MineActivity.start(getActivity());
                }
                break;
            case R.id.noticeRelativeLayout:
                // The tag may hold the value set by updateRedDot. It is reset to 1 after use, so a
                // later click without a new notice passes the default.
                Integer iTag = (Integer) noticeRelativeLayout.getTag();
                NoticeActivity.start(getActivity(), iTag);
                noticeRelativeLayout.setTag(Integer.valueOf(1));
                break;
            case R.id.accountRelativeLayout:
                EditAccountActivity.start(getActivity());
                break;
            case R.id.settingRelativeLayout:
                SettingActivity.start(getActivity());
                break;
            case R.id.helpRelativeLayout:
                HelpActivity.start(getActivity());
                break;
            case R.id.switchRelativeLayout:
                switchMode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // The user id comes from the local store, not from the last load. With nothing stored, no
        // request is made and the header stays as it is.
        UserService service = new UserService();
        User user = service.obtainUser(getLiteOrm());
        if (user != null) {
            presenter.loadUser(user.getId());
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancelling on pause stops onUserLoaded from touching the views while the fragment is not
        // visible. onResume starts a fresh load.
        presenter.cancel();
        super.onPause();
    }

}
