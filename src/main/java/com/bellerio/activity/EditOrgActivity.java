/*
 * Shows an organisation's profile for editing and sends each change on to other screens and the
 * server. The Org arrives in the "org" extra or from saved state, refreshViews copies it into the
 * bound views, and clicks on each row open a separate editor or the area picker. The logo path
 * runs checkStoragePermission, pickImage (request 1), cropImage into AppPaths.AVATAR_CROP_PATH
 * (request 2) and uploadLogo, and ends in onSetLogoSuccess or onSetLogoFail. Results come back
 * through presenter callbacks or as EventBus events under three tags, and the success handlers
 * write into the shared org field and ask other screens such as OrgFragment and OrgDetailActivity
 * to refresh.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.bellerio.business.model.Org;
import com.bellerio.business.response.area.GetAreaResponse;
import com.bellerio.business.response.org.ModifyInfoResponse;
import com.bellerio.business.response.user.SetAvatarResponse;
import com.bellerio.business.service.AreaService;
import com.bellerio.config.AppPaths;
import com.bellerio.mvp.contract.LogoUploadPresenter;
import com.bellerio.mvp.contract.OrgEditView;
import com.bellerio.mvp.contract.OrgInfoView;
import com.bellerio.mvp.contract.OrgPresenter;
import com.bellerio.mvp.impl.LogoUploadPresenterImpl;
import com.bellerio.mvp.impl.OrgPresenterImpl;
import com.bellerio.fragment.MineFragment;
import com.bellerio.fragment.OrgFragment;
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

/**
 * Serves as the view for both presenters and as the listener for clicks, the area picker and the
 * title bar, so all their callbacks run on this one instance and read or write the same org field.
 */
public class EditOrgActivity extends BaseActivity implements View.OnClickListener, OrgEditView, OrgInfoView
        , AreaPicker.OnItemClickListener, TitleBarEdit.OnItemClickListener {
    @Bind(R.id.root_view)
    View rootView;
    @Bind(R.id.title_bar)
    TitleBarEdit titleBar;

    @Bind(R.id.tipTextView)
    TextView tipsTextView;

    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;
    @Bind(R.id.btn_avatar)
    ImageView btnAvatar;

    @Bind(R.id.ib_name_border)
    BorderLayout nameBorderLayout;
    @Bind(R.id.tv_name)
    TextView nameTextView;
    @Bind(R.id.iv_name)
    ImageView nameImageView;

    @Bind(R.id.ib_introduction_border)
    BorderLayout introductionBorderLayout;
    @Bind(R.id.fl_service)
    FlowLayout flyService;
    @Bind(R.id.tv_introduction)
    TextView introductionTextView;

    @Bind(R.id.ib_service_border)
    View serviceBorderLayout;

    @Bind(R.id.ib_address_border)
    BorderLayout addressBorderLayout;
    @Bind(R.id.tv_address)
    TextView tvAddress;

    @Bind(R.id.ib_phone_border)
    BorderLayout phoneBorderLayout;
    @Bind(R.id.tv_phone)
    TextView phoneTextView;

    @Bind(R.id.ib_weibo_border)
    BorderLayout weiboBorderLayout;
    @Bind(R.id.tv_weibo)
    TextView weiboTextView;

    @Bind(R.id.ib_weixin_border)
    BorderLayout weixinBorderLayout;
    @Bind(R.id.tv_weixin)
    TextView weixinTextView;

    @Bind(R.id.ib_website_border)
    BorderLayout websiteBorderLayout;
    @Bind(R.id.tv_website)
    TextView websiteTextView;

    @Bind(R.id.ib_production_border)
    BorderLayout productionBorderLayout;

    @Bind(R.id.ib_award_border)
    BorderLayout awardBorderLayout;

    /**
     * Used for the remote logo: a failed load falls back to the default avatar, results are cached
     * in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.ic_avatar_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private Toaster toast;
    private LoadingDialog loadingDialog;

    private AreaPicker areaPicker;

    /**
     * Written by the success handlers and saved in onSaveInstanceState, so local edits such as a
     * new area, logo or service list survive recreation.
     */
    private Org org;

    /**
     * Passes org under the "org" key that onCreate reads back; Org must be Serializable for
     * putSerializable to accept it.
     */
    public static void start4(Activity activity, Org org) {
        Intent intent = new Intent(activity, EditOrgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("org", org);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Asks a crop activity to write a square JPEG of the picked image to destUri and to report
     * back under request code 2; a null source is only logged, so the flow stops there and nothing
     * is uploaded.
     */
    private void cropImage(Uri imageUri, Uri destUri) {
        if (imageUri == null) {
            AnalyticsUtils.error(TAG, "Can't crop image with null path");
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("output", destUri);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // With the 1:1 aspect above, the crop app is asked for a 220 by 220 square.
            intent.putExtra("outputX", 220);
            intent.putExtra("outputY", 220);
            intent.putExtra("scale", true);
            // The result stays in the output file rather than in the returned intent, which is why
            // request 2 ignores the intent and uploadLogo reads AppPaths.AVATAR_CROP_PATH.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Posts under the tag that onUpdateUserInfo subscribes to; notifyInfoChanged below only
     * delegates here.
     */
    public static void postOrgUpdate(ModifyInfoResponse response) {
        EventBus.getDefault().post(response, "update_user_info_when_edit_org");
    }

    public static void notifyInfoChanged(ModifyInfoResponse response) {
        postOrgUpdate(response);
    }

    /**
     * Refreshes the other screens, then copies name, introduction, phone, Weibo, Weixin and
     * website from the response into org before redrawing; area, logo and services are left as
     * they are and have their own paths. response.getOrg() must be non-null here.
     */
    @Subscriber(tag = "update_user_info_when_edit_org")
    private void onUpdateUserInfo(ModifyInfoResponse response) {
        OrgFragment.refresh();
        MineFragment.refresh();
        OrgDetailActivity.refresh();

        org.setName(response.getOrg().getName());
        org.setIntroduction(response.getOrg().getIntroduction());
        org.setPhone(response.getOrg().getPhone());
        org.setWeibo(response.getOrg().getWeibo());
        org.setWeixin(response.getOrg().getWeixin());
        org.setWebsite(response.getOrg().getWebsite());

        refreshViews();
    }

    /**
     * Carries the whole comma-separated service string to updateService, which replaces org's
     * services with it and redraws the chips.
     */
    public static void postServiceUpdate(String services) {
        EventBus.getDefault().post(services, "update_service_when_edit_org");
    }

    @Subscriber(tag = "update_service_when_edit_org")
    private void updateService(String services) {
        org.setServices(services);
        showServices(services);
        OrgFragment.refresh();
        OrgDetailActivity.refresh();
    }

    private void showServices(String services) {
        // An empty string gives no chips; otherwise at most 20 pieces are made and the 20th keeps
        // any remaining commas, so "a,b" gives two chips and 21 items a to u leave the last chip
        // as "t,u".
        String[] serviceList = StringUtil.isEmpty(services) ? new String[0] : services.split(",", 20);
        // Old chips are removed first so repeated calls from refreshViews or updateService do not
        // stack duplicates.
        flyService.removeAllViews();
        if (!StringUtil.isEmpty(services) && serviceList.length > 0) {
            LayoutInflater inflater = getLayoutInflater();
            for (String service : serviceList) {
                // Each chip is inflated against flyService without being attached, then added, so
                // it takes the flow layout's parameters.
                TextView textView = (TextView) inflater.inflate(R.layout.flow_layout_item, flyService, false);
                textView.setText(service);
                flyService.addView(textView);
            }
        }
    }

    public void refreshViews() {
        // Reset to the default first so a previous logo does not stay visible when org has no logo
        // or while the new one loads.
        ivAvatar.setImageResource(R.mipmap.ic_avatar_default);
        if (!StringUtil.isEmpty(org.getLogo())) {
            ImageLoader.getInstance().displayImage(org.getLogoUrl(), ivAvatar, displayOptions);
        }

        showServices(org.getServices());
        if (!StringUtil.isEmpty(org.getArea())) {
            // The area is stored comma-separated and shown with the commas removed, e.g. "A,B,C"
            // becomes "ABC"; an empty area leaves whatever text the view already has.
            tvAddress.setText(org.getArea().replace(",", ""));
        }

        // A verified organisation cannot rename itself: the name row is disabled, its arrow hidden
        // and the tip switched to the verified message.
        if (org.checkIdentify()) {
            nameBorderLayout.setEnabled(false);
            nameImageView.setVisibility(View.INVISIBLE);

            tipsTextView.setText(R.string.l_has_verified_org);
        } else {
            nameBorderLayout.setEnabled(true);
            nameImageView.setVisibility(View.VISIBLE);

            tipsTextView.setText(R.string.l_verify_org_tips);
        }

        nameTextView.setText(org.getName());
        introductionTextView.setText(org.getIntroduction());

        phoneTextView.setText(org.getPhone());
        weiboTextView.setText(org.getWeibo());
        weixinTextView.setText(org.getWeixin());
        websiteTextView.setText(org.getWebsite());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1 is the gallery pick from pickImage and request 2 the crop from cropImage; a
        // cancelled result does nothing, and other codes go to the superclass.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picked image is cropped into the fixed crop file that uploadLogo later
                    // reads.
                    cropImage(intent.getData(), Uri.parse("file://" + AppPaths.AVATAR_CROP_PATH));
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    uploadLogo();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click; rootView and the title bar have no case below, so
        // tapping them only hides the keyboard.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.btn_avatar:
                checkStoragePermission();
                break;
            case R.id.ib_name_border:
                // EditOrgFieldActivity gets the org id, the text currently shown and a field code:
                // 1 name, 2 introduction, 3 phone, 4 Weibo, 5 Weixin, 6 website.
                EditOrgFieldActivity.start(EditOrgActivity.this, org.getId(), nameTextView.getText().toString(), 1);
                break;
            case R.id.ib_introduction_border:
                EditOrgFieldActivity.start(EditOrgActivity.this, org.getId(), introductionTextView.getText().toString(), 2);
                break;
            case R.id.ib_address_border:
                // The picker opens only once the loaded areas hold at least one entry; otherwise
                // the L_ERROR_DATA message is shown.
                GetAreaResponse areaResponse = areaPicker.getAreaResponse();
                if (areaResponse != null && areaResponse.getAreas() != null && areaResponse.getAreas().length > 0) {
                    areaPicker.show(rootView);
                } else {
                    String message = MaqvApplication.getErrorMessage(EditOrgActivity.this, "L_ERROR_DATA");
                    toast.show(message);
                }
                break;
            case R.id.ib_phone_border:
                EditOrgFieldActivity.start(EditOrgActivity.this, org.getId(), phoneTextView.getText().toString(), 3);
                break;
            case R.id.ib_weibo_border:
                EditOrgFieldActivity.start(EditOrgActivity.this, org.getId(), weiboTextView.getText().toString(), 4);
                break;
            case R.id.ib_weixin_border:
                EditOrgFieldActivity.start(EditOrgActivity.this, org.getId(), weixinTextView.getText().toString(), 5);
                break;
            case R.id.ib_website_border:
                EditOrgFieldActivity.start(EditOrgActivity.this, org.getId(), websiteTextView.getText().toString(), 6);
                break;
            case R.id.ib_production_border:
                ProductionActivity.startOrgMode(EditOrgActivity.this, org.getId());
                break;
            case R.id.ib_service_border:
                if (org != null) {
                    ServiceActivity.launch(EditOrgActivity.this, org.getId(), org.getServices());
                }
                break;
            case R.id.ib_award_border:
                HonorActivity.start(EditOrgActivity.this, org.getId());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_org);
        // Binding must come before every use of the annotated fields below.
        ButterKnife.bind(this);

        // Both presenters take this activity as their view for callbacks and are destroyed in
        // onDestroy.
        orgPresenter = new OrgPresenterImpl(this);
        logoUploadPresenter = new LogoUploadPresenterImpl(this);

        toast = Toaster.create(this);
        loadingDialog = LoadingDialog.create(this);

        titleBar.setOnClickListener(this);
        titleBar.setOnItemClickListener(this);

        titleBar.setRightTextResource(R.string.l_save);
        // The right title item is hidden and onRightClicked does nothing, so this screen offers no
        // save action of its own.
        titleBar.setRightTextVisibility(View.INVISIBLE);
        titleBar.setText(R.string.l_edit_org);

        areaPicker = new AreaPicker(this);
        areaPicker.setListener(EditOrgActivity.this);

        rootView.setOnClickListener(this);

        btnAvatar.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);

        nameBorderLayout.setOnClickListener(this);
        introductionBorderLayout.setOnClickListener(this);
        serviceBorderLayout.setOnClickListener(this);
        phoneBorderLayout.setOnClickListener(this);
        weiboBorderLayout.setOnClickListener(this);
        weixinBorderLayout.setOnClickListener(this);
        websiteBorderLayout.setOnClickListener(this);
        productionBorderLayout.setOnClickListener(this);
        awardBorderLayout.setOnClickListener(this);

        nameBorderLayout.setBorders(0, 1, 0, 1);
        phoneBorderLayout.setBorders(0, 1, 0, 1);
        productionBorderLayout.setBorders(0, 1, 0, 1);
        awardBorderLayout.setBorders(0, 1, 0, 1);

        // Saved state wins over the intent extra, so edits applied to org before a recreation are
        // not replaced by the original extra.
        org = (Org) getIntent().getSerializableExtra("org");

        if (null != savedInstanceState && savedInstanceState.containsKey("org")) {
            org = (Org) savedInstanceState.getSerializable("org");
        }

        // refreshViews needs org set above; the area load starts afterwards and makes the address
        // row clickable only when it succeeds.
        refreshViews();

        loadAreaInfo();
    }

    @Override
    protected void onDestroy() {
        orgPresenter.destroy();
        logoUploadPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 1 with a first result of granted opens the gallery; a denial, an empty
        // result or any other request code shows the no-storage-permission message.
        if ((1 == requestCode) && (grantResults.length > 0) &&
                (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            pickImage();
        } else {
            toast.show(R.string.L_NO_STORAGE_PERMISSION);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore in onCreate under the same "org" key.
        outState.putSerializable("org", org);
        super.onSaveInstanceState(outState);
    }

    public void checkStoragePermission() {
        // When already granted the gallery opens at once; otherwise the answer arrives in
        // onRequestPermissionsResult with request code 1.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    public void pickImage() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, 1);
    }

    private LogoUploadPresenter logoUploadPresenter;

    private void uploadLogo() {
        // Uploads the file written by the crop step to the org logo endpoint for this org id; the
        // presenter answers through onSetLogoSuccess or onSetLogoFail.
        logoUploadPresenter.upload(AppPaths.AVATAR_CROP_PATH, "api/org/setLogo.do", org.getId());
    }

    /*************************************OrgInfo类***************************************************/

    private OrgPresenter orgPresenter;

    /**
     * UI相关回调
     **/
    @Override
    public void onLeftClicked(View leftView, View rightView) {
        // The left title item closes the screen without any save step.
        finish();
    }

    @Override
    public void onRightClicked(View leftView, View rightView) {

    }

    /**
     * 业务请求相关回调
     **/
    @Override
    public void onModifySuccess(ModifyInfoResponse response) {
        // Only the area is copied back, since onAreaSelected is the only modifyInfo caller here; a
        // null org in the response leaves org unchanged, but the other screens are still
        // refreshed.
        Org orgResponse = response.getOrg();
        if (null != orgResponse) {
            org.setArea(orgResponse.getArea());
        }
        OrgFragment.refresh();
        MineFragment.refresh();
        OrgDetailActivity.refresh();
    }

    @Override
    public void onProtocolException(ProtocolException exception) {
        String message = MaqvApplication.getErrorMessage(EditOrgActivity.this, exception.getCode());
        toast.show(message);
    }

    @Override
    public void onAreaSelected(Area area) {
        // The chosen name is shown at once, before the server confirms; an empty code shows an
        // error and sends nothing.
        if (null != area) {
            tvAddress.setText(area.getTotalName());

            String areaCode = area.getCode();
            if (StringUtil.isEmpty(areaCode)) {
                toast.show(R.string.error_params);
            } else {
                // Every argument except the org id and the area code is null.
                orgPresenter.modifyInfo(org.getId(), null, null,
                        null, areaCode, null, null, null, null);
            }
        }
    }

    @Override
    public void setLoading(boolean show) {
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showUploadProgress(boolean show) {

    }

    /*************************************Area类******************************************************/

    @Subscriber(tag = "load_area_info_when_edit_org")
    private void onLoadAreaInfoFail(ProtocolException exception) {
        // Both load handlers share one tag and differ only in parameter type, so this one gets the
        // ProtocolException posted by LoadAreaInfoTask and the other the GetAreaResponse; each
        // closes the dialog opened in loadAreaInfo.
        loadingDialog.dismiss();
        String message = MaqvApplication.getErrorMessage(EditOrgActivity.this, exception.getCode());
        toast.show(message);
    }

    @Subscriber(tag = "load_area_info_when_edit_org")
    private void onLoadAreaInfoOK(GetAreaResponse response) {
        loadingDialog.dismiss();

        // The address row becomes clickable only here, since onCreate gives it no listener.
        addressBorderLayout.setOnClickListener(EditOrgActivity.this);
        areaPicker.setAreaResponse(response);
    }

    private void loadAreaInfo() {
        // The loading dialog stays up until one of the two load handlers dismisses it.
        loadingDialog.show();

        // 异步去获取
        new Thread(new LoadAreaInfoTask(EditOrgActivity.this)).start();
    }

    /**************************************Org logo类*************************************************/

    @Override
    public void onSetLogoSuccess(SetAvatarResponse response) {
        // Stores the new logo name on org, refreshes the other screens and shows the local crop
        // file rather than downloading the uploaded logo.
        toast.show(R.string.L_LOGO_UPDATE_OK);

        Org orgResponse = response.getOrg();
        if (null != orgResponse) {
            org.setLogo(orgResponse.getLogo());
        }
        OrgFragment.refresh();
        MineFragment.refresh();
        OrgDetailActivity.refresh();

        ImageLoader.getInstance().displayImage("file://" + AppPaths.AVATAR_CROP_PATH, ivAvatar);
    }

    @Override
    public void onSetLogoFail(ProtocolException exception) {
        toast.show(R.string.L_LOGO_UPDATE_FAIL);
    }

    /**
     * Loads the areas for the picker and posts them, or the failure, under
     * "load_area_info_when_edit_org".
     */
    private static class LoadAreaInfoTask implements Runnable {
        LoadAreaInfoTask(EditOrgActivity activity) {
        }

        @Override
        public void run() {
            // Runs on the thread started by loadAreaInfo; the result or the ProtocolException is
            // posted under the same tag, and the subscriber that receives it is chosen by the
            // payload's type.
            try {
                EventBus.getDefault().post(new AreaService().getArea(), "load_area_info_when_edit_org");
            } catch (ProtocolException e) {
                EventBus.getDefault().post(e, "load_area_info_when_edit_org");
            }
        }
    }
}
