/*
 * Lets a user edit their profile (name, role, introduction, area, skills and avatar) and send the
 * changes to the server. onCreateView fills the form from the ComplexUser in the arguments, then
 * starts loading area data. Network work runs on plain background threads. Each result or
 * ProtocolException is posted to EventBus under one tag, and @Subscriber methods split on the
 * payload type. Cropping a picked image writes it to logoSavePath, and that file is then uploaded.
 * A saved profile is built on a clone of user, while skill and logo changes are written straight
 * into the user field.
 */
package com.bellerio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.SkillActivity;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Area;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.business.response.area.GetAreaResponse;
import com.bellerio.business.response.user.ModifyInfoResponse;
import com.bellerio.business.response.user.SetAvatarResponse;
import com.bellerio.business.service.AreaService;
import com.bellerio.business.service.OrgService;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.AddressDialog;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.layout.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class EditBasicInfoFragment extends BaseFragment implements View.OnClickListener, AddressDialog.OnAddressSelectCallback {

    /**
     * Argument key under which setParamter stores the ComplexUser that onCreateView reads back.
     */
    private static final String BUNDLE_KEY = "user";
    /**
     * Each EVENT tag pairs one background poster with two subscribers, one taking the response
     * type and one taking ProtocolException.
     */
    private static final String EVENT_LOAD_AREA_INFO = "load_area_info_when_edit";
    private static final String EVENT_UPLOAD_TEAM_LOGO = "upload_user_avatar";
    private static final String EVENT_UPDATE_TEAM_INFO = "update_team_info";
    private static final String EVENT_UPDATE_SKILL = "update_skill_when_edit";
    /**
     * Request codes that onActivityResult uses to tell the gallery pick apart from the crop step.
     */
    private static final int REQUEST_CODE_SELECT_PICTRUE = 1;
    private static final int REQUEST_CODE_SAVE_IMAGE = 2;

    /**
     * Used only for the remote avatar. On failure the team image is shown, and RGB_565 stores 2
     * bytes per pixel instead of ARGB_8888's 4.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.team)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Fixed file logo.jpg at the root of external storage. Each crop overwrites it, and the upload
     * reads it back.
     */
    private String logoSavePath;
    private User user;
    /**
     * Set only by onAddressSelected. When set, its code overrides the user's stored area code at
     * save time.
     */
    private Area selectedArea;
    private View rootView;
    private EditText edtName;
    private EditText edtRole;
    private EditText edtIntroduction;
    private TextView tvAddress;
    private ImageView imageView;
    private FlowLayout flySkill;
    private AlertView alertView;
    private LoadView loadView;
    private AddressDialog dialogFragment;

    public EditBasicInfoFragment() {

    }

    /**
     * Must run before the fragment's view is created, because onCreateView casts this argument
     * without a null check. An existing arguments bundle is reused rather than replaced.
     */
    public void setParamter(ComplexUser user){
        Bundle bundle = getArguments();
        if (null == bundle){
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putSerializable(BUNDLE_KEY, user);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");

        // Set here so it exists before any picker or crop result reaches onActivityResult.
        logoSavePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "logo.jpg";

        Bundle bundle = getArguments();
        ComplexUser complex = (ComplexUser) bundle.getSerializable(BUNDLE_KEY);
        user = complex.getUser();

        View pageView = inflater.inflate(R.layout.fragment_edit_basic_info, container, false);

        BorderLayout llyName = (BorderLayout) pageView.findViewById(R.id.lly_edit_basic_name);
        // The four ints appear to switch individual sides of the border on or off.
        llyName.setBorderEnable(0, 1, 0, 1);

        rootView = pageView.findViewById(R.id.lly_edit_basic_body);
        edtName = (EditText) pageView.findViewById(R.id.edt_edit_basic_info_name);
        edtRole = (EditText) pageView.findViewById(R.id.edt_edit_basic_info_role);
        edtIntroduction = (EditText) pageView.findViewById(R.id.edt_edit_basic_info_introduction);

        flySkill = (FlowLayout) pageView.findViewById(R.id.fly_edit_basic_info_skill);
        View llySkill = pageView.findViewById(R.id.lly_edit_basic_info_skill);
        // The tag holds the skill string as it was at view creation; later calls to updateSkill do
        // not refresh it.
        llySkill.setTag(user.getSkill());
        llySkill.setOnClickListener(this);

        tvAddress = (TextView) pageView.findViewById(R.id.edt_edit_basic_info_address);
        imageView = (ImageView) pageView.findViewById(R.id.iv_edit_basic_info_icon);
        imageView.setOnClickListener(this);

        // Taps on the body and on the field labels fall to onClick's default branch, which only
        // hides the keyboard.
        pageView.findViewById(R.id.lly_edit_basic_body).setOnClickListener(this);
        pageView.findViewById(R.id.tv_edit_basic_name).setOnClickListener(this);
        pageView.findViewById(R.id.tv_edit_basic_role).setOnClickListener(this);
        pageView.findViewById(R.id.tv_edit_basic_introduction).setOnClickListener(this);
        pageView.findViewById(R.id.tv_edit_basic_skill).setOnClickListener(this);
        pageView.findViewById(R.id.tv_edit_basic_address).setOnClickListener(this);
        pageView.findViewById(R.id.btn_edit_basic_address).setOnClickListener(this);
        pageView.findViewById(R.id.iv_edit_basic_info_icon_add).setOnClickListener(this);

        dialogFragment = new AddressDialog(getActivity());
        dialogFragment.setCallback(this);

        alertView = AlertView.create(getActivity());
        loadView = LoadView.create(getActivity());

        edtName.setText(user.getName());
        edtRole.setText(user.getTitle());
        edtIntroduction.setText(user.getIntroduction());

        if (!StringUtil.isEmpty(user.getArea())){
            // Commas are dropped for display, so a stored area of "A,B" shows as "AB".
            tvAddress.setText(user.getArea().replace(",", ""));
        }

        int gender = user.getGender();
        // A gender of 1 picks the boy placeholder, and any other value (0 included) picks the girl
        // one. A stored logo then replaces either.
        if (1 == gender){
            imageView.setImageResource(R.mipmap.user_boy);
        }else {
            imageView.setImageResource(R.mipmap.user_girl);
        }

        if (!StringUtil.isEmpty(user.getLogo())){
            ImageLoader.getInstance().displayImage(user.getLogoUrl(), imageView, options);
        }

        updateSkill(user.getSkill());
        // Until this load succeeds the address text is not clickable; only the address button
        // opens the dialog.
        doLoadAreaInfo();

        return pageView;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.e(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picking leads to cropping, and cropping leads to uploading. A cancelled step (result not
        // OK) ends the chain with no upload.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PICTRUE:
                if(resultCode == Activity.RESULT_OK) {
                    Uri srcUri = data.getData();
                    // The crop activity writes its JPEG to this file URI, which is the same path
                    // doUploadLogo later reads.
                    Uri dstUri = Uri.parse("file://" + logoSavePath);
                    cropCapturedImage(srcUri, dstUri);
                }
                break;
            case REQUEST_CODE_SAVE_IMAGE:
                if(resultCode == Activity.RESULT_OK) {
                    doUploadLogo();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_edit_basic_info_icon:
            case R.id.iv_edit_basic_info_icon_add:
                doSelectPicture();
                break;
            case R.id.lly_edit_basic_info_skill:
                String skill = (String) v.getTag();
                if (StringUtil.isEmpty(skill)){
                    SkillActivity.doGotoSkillActivity(getActivity(), user);
                }else {
                    SkillActivity.doGotoSkillActivity(getActivity(), user);
                }
                break;
            // The address text only reaches this case after onLoadAreaInfoOK has registered it as
            // a click target.
            case R.id.edt_edit_basic_info_address:
            case R.id.btn_edit_basic_address:
                hideSoftInputMethod();
                dialogFragment.show(rootView);
                break;
            default:
                hideSoftInputMethod();
                break;
        }
    }

    /**
     * 获取当前选择的地址
     * @param area
     */
    @Override
    public void onAddressSelected(Area area) {
        // A null area is ignored, so the previous choice and text stay.
        if (null != area){
            selectedArea = area;
            tvAddress.setText(area.getTotalName());
        }
    }

    /**
     * Lets other screens push a new skill string, typically after SkillActivity edits it, to this
     * fragment through the bus.
     */
    public static void doUpdateSkill(String skill){
        EventBus.getDefault().post(skill, EVENT_UPDATE_SKILL);
    }

    /**
     * Also called directly from onCreateView, where it draws the initial tags from
     * user.getSkill().
     */
    @Subscriber(tag = EVENT_UPDATE_SKILL)
    private void updateSkill(String skill){
        // The skill is stored on user first, so the clone made in doUpdateBasicInfo carries it. A
        // null skill is not split and adds no tags.
        user.setSkill(skill);

        // The limit of 20 caps the number of tags. With 25 comma-separated skills, the 20th tag
        // holds "s20,s21,...,s25" unsplit.
        String[] skillArray = StringUtil.isEmpty(skill) ? new String[0] : skill.split(",", 20);
        // Old tags are removed first, so an empty skill leaves the flow layout empty.
        flySkill.removeAllViews();
        if (!StringUtil.isEmpty(skill) && skillArray.length > 0){
            for (String tag:skillArray){
                TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.item_tag, null, false);
                tv.setText(tag);
                flySkill.addView(tv);
            }
        }
    }

    /**
     * Validation runs in a fixed order and stops at the first failure with one alert. For example,
     * a 201-character name shows the name-too-long alert, and nothing is sent even if other fields
     * are also bad.
     */
    public void doUpdateBasicInfo() {
        String name = edtName.getText().toString();
        String title = edtRole.getText().toString();
        String introduction = edtIntroduction.getText().toString();

        if (StringUtil.isEmpty(name)) {
            alertView.show(R.string.error_name_empty_no_allow);
        } else if(name.length() > 200) {
            alertView.show(R.string.error_name_length_too_long);

        } else if (!StringUtil.isEmpty(title) && title.length() > 200){
            alertView.show(R.string.error_role_too_long);
        } else if (!StringUtil.isEmpty(introduction) && introduction.length() > 10000){
            alertView.show(R.string.error_introduction_too_long);
        } else {
            String code = user.getAreaCode();
            if (null != selectedArea){
                code = selectedArea.getCode();
            }

            // Fails when the user has no stored area code and has chosen none in the dialog.
            if (StringUtil.isEmpty(code)){
                alertView.show(R.string.error_address_empty_no_allow);
                return;
            }

            // Edits go onto a clone. The local user is replaced only by the server's copy in
            // onUpdateTeamInfoOK.
            User newUser = user.clone();
            newUser.setAreaCode(code);
            newUser.setName(name);
            newUser.setTitle(title);
            newUser.setIntroduction(introduction);

            doUpdateTeamInfo(newUser);
        }
    }

    /**
     * The parameter shadows the user field; the thread sends the edited clone. The loader stays up
     * until one of the two EVENT_UPDATE_TEAM_INFO subscribers hides it.
     */
    private void doUpdateTeamInfo(final User user){
        loadView.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserService service = new UserService();

                try {
                    ModifyInfoResponse response = service.modifyInfo(user);
                    EventBus.getDefault().post(response, EVENT_UPDATE_TEAM_INFO);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_UPDATE_TEAM_INFO);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_UPDATE_TEAM_INFO)
    private void onUpdateTeamInfoOK(ModifyInfoResponse response){
        loadView.hide();

        UserService service = new UserService();
        service.storeUser(getLiteOrm(), response.getUser());

        PublishedTaskFragment.reloadMyProjects();
        MineFragment.updateFragment();
        UserFragment.doReload();
        getActivity().finish();
    }

    @Subscriber(tag = EVENT_UPDATE_TEAM_INFO)
    private void onUpdateTeamInfoFail(ProtocolException e){
        loadView.hide();

        // Turns the protocol error code into a readable message through the application class.
        String text = MaqvApplication.getErrMsg(getActivity(), e.getCode());
        alertView.show(text);
    }

    /**
     * The result returns to onActivityResult as REQUEST_CODE_SELECT_PICTRUE carrying a content URI
     * in data.
     */
    public void doSelectPicture(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_PICTRUE);
    }

    private void cropCapturedImage(Uri src, Uri dst) {
        // A null source only logs. No crop starts, so no upload follows.
        if(src == null) {
            LogUtil.e(TAG, "Can't crop image with null path");
        } else {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(src, "image/*");
            // With "return-data" false the cropped bitmap is not put in the result intent. The
            // crop activity writes it to dst instead, giving a square 220x220 JPEG.
            cropIntent.putExtra("output", dst);
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 220);
            cropIntent.putExtra("outputY", 220);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            cropIntent.putExtra("noFaceDetection", true);
            startActivityForResult(cropIntent, REQUEST_CODE_SAVE_IMAGE);
        }
    }

    /**
     * Unlike the profile save, no loader is shown during the upload.
     */
    private void doUploadLogo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                OrgService orgService = new OrgService();

                try {
                    SetAvatarResponse response = orgService.setAvatar(logoSavePath);
                    EventBus.getDefault().post(response, EVENT_UPLOAD_TEAM_LOGO);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_UPLOAD_TEAM_LOGO);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_UPLOAD_TEAM_LOGO)
    private void onUploadLogoOK(SetAvatarResponse response){
        if (null != response){
            User newUser = response.getUser();
            user.setLogo(newUser.getLogo());

            ImageLoader.getInstance().displayImage("file://" + logoSavePath, imageView);

            UserService service = new UserService();
            service.storeUser(getLiteOrm(), user);

            alertView.show(R.string.upload_success);

            MineFragment.updateFragment();
            UserFragment.doReload();
        }
    }

    @Subscriber(tag = EVENT_UPLOAD_TEAM_LOGO)
    private void onUploadLogoFail(ProtocolException e){
        alertView.show(R.string.upload_fail);
    }

    private void doLoadAreaInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AreaService service = new AreaService();
                    GetAreaResponse response = service.getArea();
                    EventBus.getDefault().post(response, EVENT_LOAD_AREA_INFO);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_LOAD_AREA_INFO);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOAD_AREA_INFO)
    private void onLoadAreaInfoOK(GetAreaResponse response){
        // Registered only once areas exist, so tapping the address text cannot open an empty
        // dialog.
        tvAddress.setOnClickListener(this);
        dialogFragment.updateProvinces(response);
    }

    @Subscriber(tag = EVENT_LOAD_AREA_INFO)
    private void onLoadAreaInfoFail(ProtocolException e){
        // On failure the address text stays unclickable for the life of this view.
        String text = MaqvApplication.getErrMsg(getActivity(), e.getCode());
        alertView.show(text);
    }
}
