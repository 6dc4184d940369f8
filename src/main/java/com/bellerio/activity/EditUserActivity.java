/*
 * Shows the current user's profile and sends edits of it to other screens and presenters. onCreate
 * takes the ComplexUser from the saved state or the intent, draws it with refreshUserInfo and
 * starts a background area load whose result comes back to @Subscriber methods by EventBus tag.
 * Name, role and introduction open EditUserFieldActivity and return through notifyUserInfoChanged,
 * and skills return through notifySkillChanged. The area goes through AreaPicker to areaPresenter.
 * The avatar runs permission check, gallery pick as request 1, crop as request 2, then upload.
 * Changed users are stored with UserService, and MineFragment is told to refresh.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Area;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.business.response.area.GetAreaResponse;
import com.bellerio.business.response.user.ModifyInfoResponse;
import com.bellerio.business.response.user.SetAvatarResponse;
import com.bellerio.business.service.AreaService;
import com.bellerio.business.service.UserService;
import com.bellerio.config.AppPaths;
import com.bellerio.mvp.contract.LogoUploadPresenter;
import com.bellerio.mvp.contract.ModifyInfoView;
import com.bellerio.mvp.contract.ModifyUserPresenter;
import com.bellerio.mvp.contract.OrgInfoView;
import com.bellerio.mvp.impl.LogoUploadPresenterImpl;
import com.bellerio.mvp.impl.ModifyInfoPresenter;
import com.bellerio.fragment.ListCacheCleaner;
import com.bellerio.fragment.MineFragment;
import com.bellerio.utils.AnalyticsUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.AreaPicker;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.layout.FlowLayout;
import com.bellerio.widget.titlebar.TitleBarEdit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class EditUserActivity extends BaseActivity implements View.OnClickListener, ModifyInfoView, OrgInfoView, AreaPicker.OnItemClickListener, TitleBarEdit.OnItemClickListener
{
    @Bind(R.id.root)
    View rootView;

    @Bind(R.id.titlebar)
    TitleBarEdit titleBar;

    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;

    @Bind(R.id.btn_avatar)
    ImageView btnAvatar;

    @Bind(R.id.border_name)
    BorderLayout nameBorderLayout;

    @Bind(R.id.tv_name)
    TextView nameTextView;

    @Bind(R.id.border_role)
    BorderLayout roleBorderLayout;

    @Bind(R.id.tv_role)
    TextView roleTextView;

    @Bind(R.id.border_introduction)
    BorderLayout introductionBorderLayout;

    @Bind(R.id.tv_introduction)
    TextView introductionTextView;

    @Bind(R.id.fly_skill)
    FlowLayout flySkill;

    @Bind(R.id.border_skill)
    View skillBorderLayout;

    @Bind(R.id.border_address)
    BorderLayout addressBorderLayout;

    @Bind(R.id.tv_address)
    TextView tvAddress;

    @Bind(R.id.border_org)
    BorderLayout productionBorderLayout;

    /**
     * Comes from the saved state or the intent extra "user". It is changed in place by the update
     * handlers and written back in onSaveInstanceState.
     */
    private ComplexUser complexUser;
    /**
     * Holds the loaded area data; the address row's click checks it before showing the picker.
     */
    private AreaPicker areaPicker;
    /**
     * Used here only for area changes, through onAreaSelected.
     */
    private ModifyUserPresenter areaPresenter;
    private LogoUploadPresenter avatarPresenter;
    private Toaster toaster;
    private LoadingDialog loadingDialog;

    /**
     * Used only by refreshUserInfo. A failed load shows the logged-out avatar, and RGB_565 stores
     * 2 bytes per pixel.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.user_avatar_unlogin)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Passes the user as a Serializable under "user", the key onCreate reads.
     */
    public static void start(Activity activity, ComplexUser complexUser)
    {
        Intent intent = new Intent(activity, EditUserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", complexUser);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Asks a crop activity for a square 220×220 JPEG written to out rather than returned in the
     * intent, with the result arriving as request code 2. A null source only logs an error, so no
     * upload follows.
     */
    private void cropImage(Uri source, Uri out)
    {
        if (source == null)
        {
            AnalyticsUtils.logError(TAG, "Can't crop image with null path");
            return;
        }

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(source, "image/*");
        cropIntent.putExtra("output", out);
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 220);
        cropIntent.putExtra("outputY", 220);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        startActivityForResult(cropIntent, 2);
    }

    /**
     * Posted under the tag that updateSkill subscribes to.
     */
    public static void notifySkillChanged(String skills)
    {
        EventBus.getDefault().post(skills, "update_skill_when_edit");
    }

    /**
     * Posted under the tag that onUpdateUserInfo subscribes to.
     */
    public static void notifyUserInfoChanged(ModifyInfoResponse response)
    {
        EventBus.getDefault().post(response, "update_user_info_when_edit");
    }

    /**
     * Splits on commas with a limit of 20, so the 20th tag keeps any remaining commas. Empty
     * pieces stay, for example "java,,go" gives three tags, the middle one blank. Null or empty
     * text just clears the container.
     */
    private void renderSkills(String skills)
    {
        String[] splitSkills = StringUtil.isEmpty(skills) ? new String[0] : skills.split(",", 20);
        // Old tags are removed first so that re-rendering does not add duplicates.
        flySkill.removeAllViews();
        if ((!StringUtil.isEmpty(skills)) && (splitSkills.length > 0))
        {
            LayoutInflater inflater = getLayoutInflater();

            for (String tag : splitSkills)
            {
                // Inflating with attachToRoot false takes the layout params from flySkill, and
                // addView then adds the tag.
                TextView tv = (TextView) inflater.inflate(R.layout.item_tag, flySkill, false);
                tv.setText(tag);
                flySkill.addView(tv);
            }
        }
    }

    /**
     * Both area handlers share one tag; EventBus picks one by the posted object's type,
     * ProtocolException here.
     */
    @Subscriber(tag = "load_area_info_when_edit")
    private void onLoadAreaInfoFail(ProtocolException pex)
    {
        loadingDialog.dismiss();
        String resp = MaqvApplication.getErrorMessage(this, pex.getCode());
        toaster.show(resp);
    }

    /**
     * Runs when AreaLoader posts a GetAreaResponse under the shared tag.
     */
    @Subscriber(tag = "load_area_info_when_edit")
    private void onLoadAreaInfoOK(GetAreaResponse response)
    {
        loadingDialog.dismiss();
        // The address row only becomes clickable here, because onCreate does not register it.
        addressBorderLayout.setOnClickListener(this);
        areaPicker.setData(response);
    }

    /**
     * Stores the returned user and clears list caches. Only name, title and introduction are
     * copied into complexUser before redrawing.
     */
    @Subscriber(tag = "update_user_info_when_edit")
    private void onUpdateUserInfo(ModifyInfoResponse response)
    {
        (new UserService()).storeUser(getStoreContext(), response.getUser());
        ListCacheCleaner.clear();
        MineFragment.notifyUserChanged();
        complexUser.getUser().setName(response.getUser().getName());
        complexUser.getUser().setTitle(response.getUser().getTitle());
        complexUser.getUser().setIntroduction(response.getUser().getIntroduction());
        refreshUserInfo();
    }

    /**
     * Sends the cropped file at AppPaths.avatarPath; the result comes back as onSetLogoSuccess or
     * onSetLogoFail.
     */
    private void uploadAvatar()
    {
        avatarPresenter.upload(AppPaths.avatarPath, "api/user/setAvatar.do");
    }

    /**
     * The dialog shown here is dismissed by whichever area subscriber receives the result.
     */
    private void loadAreas()
    {
        loadingDialog.show();
        (new Thread(new AreaLoader(this))).start();
    }

    /**
     * Stores the skills on the user in place so they survive onSaveInstanceState, then redraws
     * only the tags.
     */
    @Subscriber(tag = "update_skill_when_edit")
    private void updateSkill(String skills)
    {
        complexUser.getUser().setSkill(skills);

        renderSkills(skills);
    }

    @Override
    public void onLeftClicked(View view, View itemView)
    {
        finish();
    }

    @Override
    public void onRightClicked(View view, View itemView)
    {
    }

    @Override
    public void setLoading(boolean isLoading)
    {
        if (isLoading)
        {
            loadingDialog.show();
        }
        else
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onProtocolException(ProtocolException pex)
    {
        String error = MaqvApplication.getErrorMessage(this, pex.getCode());
        toaster.show(error);
    }

    /**
     * The label changes before the code is checked, so an empty code shows the error while the new
     * label stays. Only the area code is sent, as the fifth argument.
     */
    @Override
    public void onAreaSelected(Area area)
    {
        if (area != null)
        {
            tvAddress.setText(area.getTotalName());
            String address = area.getCode();

            if (StringUtil.isEmpty(address))
            {
                toaster.show(R.string.E_AREA_CODE_EMPTY);
            }
            else
            {
                areaPresenter.modifyInfo(null, null, null, null, address);
            }
        }
    }

    @Override
    public void showUploadProgress(boolean show)
    {
    }

    /**
     * Reached after an area change; the stored user is updated, while complexUser is left as it
     * was.
     */
    @Override
    public void onModifySuccess(ModifyInfoResponse response)
    {
        (new UserService()).storeUser(getStoreContext(), response.getUser());
        MineFragment.notifyUserChanged();
    }

    @Override
    public void onSetLogoFail(ProtocolException pex)
    {
        toaster.show(R.string.E_LOGO_UPLOAD);
    }

    @Override
    public void onSetLogoSuccess(SetAvatarResponse response)
    {
        toaster.show(R.string.L_LOGO_UPLOAD);
        User user = response.getUser();
        if (user != null)
        {
            User currUser = complexUser.getUser();
            currUser.setLogo(user.getLogo());
            (new UserService()).storeUser(getStoreContext(), currUser);
        }
        ImageLoader.getInstance().displayImage("file://" + AppPaths.avatarPath, ivAvatar);
        MineFragment.notifyUserChanged();
    }


    /**
     * Gender 1 gets the male placeholder and any other value the female one; a non-empty logo then
     * loads over it. Commas are dropped from the area, so "A,B" shows as "AB".
     */
    public void refreshUserInfo()
    {
        User user = complexUser.getUser();

        if (1 == user.getGender())
        {
            ivAvatar.setImageResource(R.mipmap.user_avatar_male);
        }
        else
        {
            ivAvatar.setImageResource(R.mipmap.user_avatar_female);
        }

        if (!StringUtil.isEmpty(user.getLogo()))
        {
            ImageLoader.getInstance().displayImage(user.getLogoUrl(), ivAvatar, imageOptions);
        }

        nameTextView.setText(user.getName());
        roleTextView.setText(user.getTitle());
        introductionTextView.setText(user.getIntroduction());
        // The skill row's click handler reads this user back from the tag.
        skillBorderLayout.setTag(user);
        renderSkills(user.getSkill());
        if (!StringUtil.isEmpty(user.getArea()))
        {
            tvAddress.setText(user.getArea().replace(",", ""));
        }
    }

    /**
     * Request code 1 here must match the check in onRequestPermissionsResult.
     */
    public void checkStoragePermission()
    {
        if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
        {
            pickImageFromGallery();
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 1 is the gallery pick and leads to the crop. Request 2 is the crop and leads to
        // the upload. Other codes go to the superclass.
        switch (requestCode)
        {
            case 1:
                if (resultCode == RESULT_OK)
                {
                    // The crop writes over the file at avatarPath, which uploadAvatar then sends.
                    cropImage(data.getData(), Uri.parse("file://" + AppPaths.avatarPath));
                }
                break;

            case 2:
                if (resultCode == RESULT_OK)
                {
                    uploadAvatar();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }


    }

    /**
     * Hides the keyboard before handling any click. Clicks on the root view or title bar match no
     * case and do nothing.
     */
    @Override
    public void onClick(View v)
    {
        hideSoftInput();
        switch (v.getId())
        {
            case R.id.iv_avatar_edit_user:
            case R.id.btn_avatar_edit_user:
                checkStoragePermission();
                break;

            case R.id.border_name:
                // Field ids 1, 2 and 3 stand for name, role and introduction.
                EditUserFieldActivity.start(this, nameTextView.getText().toString(), 1);
                break;

            case R.id.border_role:
                EditUserFieldActivity.start(this, roleTextView.getText().toString(), 2);
                break;

            case R.id.border_introduction:
                EditUserFieldActivity.start(this, introductionTextView.getText().toString(), 3);
                break;

            case R.id.border_skill:
                User user = (User) v.getTag();
                if (user != null)
                {
                    SkillActivity.start(this, user);
                }
                break;

            case R.id.border_address:
                GetAreaResponse response = areaPicker.getData();

                // A missing or empty area list shows an error instead of opening the picker.
                if ((response == null) || (response.getAreas() == null) || (response.getAreas().length <= 0))
                {
                    String err = MaqvApplication.getErrorMessage(this, "L_ERROR_DATA");
                    toaster.show(err);
                }
                else
                {
                    areaPicker.show(rootView);
                }
                break;

            case R.id.border_org:
                ProductionActivity.startUserMode(this, complexUser.getUser().getId());
                break;
        }
    }


    /**
     * The views must be bound before the listeners are set, and the presenters, toaster and dialog
     * must exist before loadAreas and the callbacks. refreshUserInfo needs a non-null complexUser.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_edit_user);
        ButterKnife.bind(this);

        areaPresenter = new ModifyInfoPresenter(this);
        avatarPresenter = new LogoUploadPresenterImpl(this);
        toaster = Toaster.get(this);
        loadingDialog = LoadingDialog.create(this);

        titleBar.setOnClickListener(this);
        titleBar.setOnItemClickListener(this);
        titleBar.setRightTextResource(R.string.save_btn_txt);
        titleBar.setRightTextVisibility(View.INVISIBLE);
        titleBar.setText(R.string.edit_btn_txt);

        areaPicker = new AreaPicker(this);
        areaPicker.setOnItemClickListener(this);

        rootView.setOnClickListener(this);
        btnAvatar.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        nameBorderLayout.setOnClickListener(this);
        roleBorderLayout.setOnClickListener(this);
        introductionBorderLayout.setOnClickListener(this);
        skillBorderLayout.setOnClickListener(this);
        productionBorderLayout.setOnClickListener(this);

        nameBorderLayout.setBorderEnable(0, 1, 0, 1);
        addressBorderLayout.setBorderEnable(0, 1, 0, 1);
        productionBorderLayout.setBorderEnable(0, 1, 0, 1);

        complexUser = (ComplexUser) getIntent().getSerializableExtra("user");

        // A saved instance state takes precedence over the launch intent.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("user"))
        {
            complexUser = (ComplexUser) savedInstanceState.getSerializable("user");
        }

        refreshUserInfo();
        loadAreas();
    }

    /**
     * Detaches both presenters before the superclass tears down the activity.
     */
    @Override
    protected void onDestroy()
    {
        areaPresenter.detach();
        avatarPresenter.destroy();
        super.onDestroy();
    }

    /**
     * Any result other than a grant for request 1 shows the permission toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if ((requestCode == 1)
                && (grantResults.length > 0)
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        {
            pickImageFromGallery();
        }
        else
        {
            toaster.show(R.string.E_PERMISSION_READ_FILE);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Saves complexUser with its in-place edits so that onCreate can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable("user", complexUser);
        super.onSaveInstanceState(outState);
    }

    /**
     * The result returns to onActivityResult as request code 1.
     */
    public void pickImageFromGallery()
    {
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Loads the areas for the picker and posts them, or the failure, under
     * "load_area_info_when_edit".
     */
    private static class AreaLoader implements Runnable
    {
        /**
         * Takes the activity but keeps no reference to it; results reach it only through EventBus,
         * and the static nested class holds no hidden outer reference.
         */
        AreaLoader(EditUserActivity activity)
        {
        }

        @Override
        public void run()
        {
            try
            {
                // getArea runs on this worker thread, and either the response or the exception is
                // posted under the same tag.
                EventBus.getDefault().post(new AreaService().getArea(), "load_area_info_when_edit");
            }
            catch (ProtocolException pex)
            {
                EventBus.getDefault().post(pex, "load_area_info_when_edit");
            }
        }
    }
}
