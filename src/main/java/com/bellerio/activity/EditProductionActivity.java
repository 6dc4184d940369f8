/*
 * Form screen for creating or editing a production record, in a user mode or an organisation mode
 * that show different fields and apply different checks. A single ComplexProduction, production,
 * is the shared state: text watchers, spinners, date pickers and the attachment and award adapters
 * write into it, and each change calls updateSubmitButton, which compares it against
 * originalProduction (a copy taken at start, null when creating) to enable or disable saving.
 * Awards are edited in EditAwardActivity and come back as tagged EventBus posts, while attachments
 * are chosen through a system chooser and handed to AttachmentAdapter with an upload path. submit
 * validates the fields and runs the create or update call on a background thread; the outcome
 * arrives on the create_or_update_production tag, which either closes the screen or shows an
 * error. Leaving with changes asks for confirmation first, and the working copy survives
 * recreation through the saved instance state.
 */
package com.bellerio.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.adapter.AttachmentAdapter;
import com.bellerio.adapter.AttachmentAdapter.AttachmentListener;
import com.bellerio.adapter.AwardAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.component.ProductionComponent;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Production;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.business.model.component.ComplexProduction;
import com.bellerio.fragment.ConfirmDialogFragment;
import com.bellerio.utils.DateUtils;
import com.bellerio.utils.FileUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.DateTimePickerFragment;
import com.bellerio.widget.DateTimePickerListener;
import com.bellerio.widget.gridview.FixedGridView;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.listview.FixedListView;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as listener for its own clicks, list item clicks, spinner selections and attachment upload
 * completions, so each callback decides by the view or adapter that raised it.
 */
public class EditProductionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, AttachmentListener {
    @Bind(R.id.lly_root)
    View llyRoot;
    @Bind(R.id.tv_title)
    TextView titleTextView;
    @Bind(R.id.ib_back)
    ImageButton leftImageButton;
    @Bind(R.id.btn_cancel)
    Button leftButton;
    @Bind(R.id.btn_submit)
    Button rightButton;

    @Bind(R.id.lly_name)
    BorderLayout nameBorderLayout;
    @Bind(R.id.tv_name)
    TextView nameTextView;
    @Bind(R.id.edt_name)
    EditText nameEditText;
    @Bind(R.id.lly_developer)
    BorderLayout developerBorderLayout;
    @Bind(R.id.edt_developer)
    EditText developerEditText;
    @Bind(R.id.lly_address)
    BorderLayout addressBorderLayout;
    @Bind(R.id.edt_address)
    EditText addressEditText;
    @Bind(R.id.lly_area)
    BorderLayout areaBorderLayout;
    @Bind(R.id.edt_area)
    EditText areaEditText;

    @Bind(R.id.lly_type)
    BorderLayout typeBorderLayout;
    @Bind(R.id.spn_type)
    Spinner typeSpinner;
    @Bind(R.id.ibtn_type)
    ImageButton typeImageButton;

    @Bind(R.id.lly_role)
    BorderLayout roleBorderLayout;
    @Bind(R.id.spn_role)
    Spinner roleSpinner;
    @Bind(R.id.ibtn_role)
    ImageButton roleImageButton;

    @Bind(R.id.tv_introduction)
    TextView introductionTextView;
    @Bind(R.id.edt_introduction)
    EditText edtIntroduction;

    @Bind(R.id.lly_start_time)
    BorderLayout startTimeBorderLayout;
    @Bind(R.id.tv_start_time_mark)
    TextView startTimeMarkTextView;
    @Bind(R.id.tv_start_time)
    TextView startTimeTextView;

    @Bind(R.id.lly_stop_time)
    BorderLayout stopTimeBorderLayout;
    @Bind(R.id.tv_stop_time_mark)
    TextView stopTimeMarkTextView;
    @Bind(R.id.tv_stop_time)
    TextView stopTimeTextView;

    @Bind(R.id.lly_finish_time)
    BorderLayout finishTimeBorderLayout;
    @Bind(R.id.tv_finish_time)
    TextView finishTimeTextView;

    @Bind(R.id.all_attachment)
    FixedGridView attachmentGridView;

    @Bind(R.id.all_award)
    FixedListView awardFixedListView;
    @Bind(R.id.tv_award_empty)
    View awardEmpty;
    @Bind(R.id.lly_add_award)
    BorderLayout llyAddAward;

    private AttachmentAdapter attachmentAdapter;
    private AwardAdapter awardAdapter;
    /**
     * userId and userMode are read from the launching intent (defaults -1 and true) and are passed
     * on to award editing and to every server call.
     */
    int userId;
    boolean userMode;
    /**
     * Working copy edited by the form; null until onCreate reads the intent, and refreshViews
     * replaces a null with an empty production, so later callbacks can rely on it and its inner
     * Production being present.
     */
    ComplexProduction production;
    /**
     * Snapshot copied from the intent's production before any edits or restored state; null means
     * creating and non-null means updating, which selects both the enable rule in
     * updateSubmitButton and the server call in submit.
     */
    private ComplexProduction originalProduction;

    private LoadingDialog loadingDialog;
    private Toaster toast;

    /**
     * Each text watcher writes the whole current text into the matching Production field after
     * every change and re-evaluates the save button; only afterTextChanged does any work.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            production.getProduction().setName(s.toString());
            updateSubmitButton();
        }
    };

    private TextWatcher developerWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            production.getProduction().setDeveloper(s.toString());
            updateSubmitButton();
        }
    };

    private TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            production.getProduction().setAddress(s.toString());
            updateSubmitButton();
        }
    };

    private TextWatcher areaWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            production.getProduction().setBuildingArea(s.toString());
            updateSubmitButton();
        }
    };

    /**
     * The description also feeds the minimum-length rule in updateSubmitButton and submit, so a
     * single keystroke can switch the save button on or off.
     */
    private TextWatcher introductionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            production.getProduction().setDescription(s.toString());
            updateSubmitButton();
        }
    };

    /**
     * Each picker listener shows the chosen time in the display format and stores the raw
     * milliseconds in production; the String overload is left empty because only the millisecond
     * callback is acted on here.
     */
    private DateTimePickerListener startTimePickerListener = new DateTimePickerListener() {
        @Override
        public void onDatetimeSet(long datetimeMillis) {
            String s = DateUtils.format(datetimeMillis, getString(R.string.date_format_datetime));

            startTimeTextView.setText(s);
            production.getProduction().setBeginTime(datetimeMillis);
            updateSubmitButton();
        }

        @Override
        public void onDatetimeSet(String datetimeText) {
        }
    };

    /**
     * The stop time is stored as endTime; submit later rejects it if it lies after now or before
     * the start time.
     */
    private DateTimePickerListener stopTimePickerListener = new DateTimePickerListener() {
        @Override
        public void onDatetimeSet(long datetimeMillis) {
            String s = DateUtils.format(datetimeMillis, getString(R.string.date_format_datetime));

            stopTimeTextView.setText(s);
            production.getProduction().setEndTime(datetimeMillis);
            updateSubmitButton();
        }

        @Override
        public void onDatetimeSet(String datetimeText) {
        }
    };

    /**
     * The completion time only matters in organisation mode, where its row is visible and submit
     * requires it.
     */
    private DateTimePickerListener finishTimePickerListener = new DateTimePickerListener() {
        @Override
        public void onDatetimeSet(long datetimeMillis) {
            String s = DateUtils.format(datetimeMillis, getString(R.string.date_format_datetime));

            finishTimeTextView.setText(s);
            production.getProduction().setCompleteTime(datetimeMillis);
            updateSubmitButton();
        }

        @Override
        public void onDatetimeSet(String datetimeText) {
        }
    };


    //eventbus
    @Subscriber(tag = "update_award")
    public void onUpdateAward(ComplexAward detailAward) {
        // Replaces the edited award in the adapter, refreshes the list and asks ProductionActivity
        // to refresh with the current production, then copies the adapter lists back into
        // production so the enable check sees the current awards.
        awardAdapter.update(detailAward);
        awardAdapter.notifyDataSetChanged();
        ProductionActivity.postRefresh(production);

        collectAdapterData();
        updateSubmitButton();
    }

    @Subscriber(tag = "insert_award")
    public void onInsertAward(ComplexAward detailAward) {
        // A newly created award is appended, followed by the same copy-back and button check as an
        // update.
        awardAdapter.add(detailAward);
        awardAdapter.notifyDataSetChanged();

        collectAdapterData();
        updateSubmitButton();
    }

    @Subscriber(tag = "delete_award")
    public void onDeleteAward(ComplexAward award) {
        // The award is dropped from the adapter, and production receives the shortened list
        // through collectAdapterData.
        awardAdapter.remove(award);
        awardAdapter.notifyDataSetChanged();

        collectAdapterData();
        updateSubmitButton();
    }

    @Subscriber(tag = "create_or_update_production")
    public void onEditExperienceOK(boolean b) {
        // Success path for both create and update; this handler shares its tag with
        // onEditExperienceFail, and the type of the posted value decides which one runs. It hides
        // the dialog opened in submit, asks ProductionActivity to refresh and closes the screen.
        loadingDialog.dismiss();
        ProductionActivity.postRefresh(production);
        finish();
    }

    @Subscriber(tag = "create_or_update_production")
    public void onEditExperienceFail(ProtocolException ex) {
        // On failure the screen stays open with the user's input intact, so they can retry; the
        // exception code is turned into a readable message by MaqvApplication.
        loadingDialog.dismiss();

        String message = MaqvApplication.getErrorMessage(this, ex.getCode());
        toast.show(message);
    }

    /**
     * These static helpers let other screens post to the award tags this activity subscribes to
     * without holding a reference to it.
     */
    public static void postInsertAward(ComplexAward detailAward) {
        EventBus.getDefault().post(detailAward, "insert_award");
    }

    public static void postUpdateAward(ComplexAward detailAward) {
        EventBus.getDefault().post(detailAward, "update_award");
    }

    public static void postDeleteAward(ComplexAward detailAward) {
        EventBus.getDefault().post(detailAward, "delete_award");
    }

    /**
     * Launches in edit mode, with the production carried as a Serializable extra under the same
     * "production" key that onCreate reads.
     */
    public static void startForEdit(Activity activity, int userId, boolean userMode, ComplexProduction production) {
        Intent intent = new Intent(activity, EditProductionActivity.class);
        intent.putExtra("user", userId);
        intent.putExtra("is_user_mode", userMode);

        Bundle extras = new Bundle();
        extras.putSerializable("production", production);
        intent.putExtras(extras);

        activity.startActivity(intent);
    }

    /**
     * Launches in create mode: with no production extra, onCreate reads null and refreshViews
     * builds an empty production.
     */
    public static void startForCreate(Activity activity, int userId, boolean userMode) {
        Intent intent = new Intent(activity, EditProductionActivity.class);
        intent.putExtra("user", userId);
        intent.putExtra("is_user_mode", userMode);

        intent.putExtras(new Bundle());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_production);
        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this);

        toast = Toaster.getInstance(this);
        loadingDialog = LoadingDialog.getInstance(this);

        // Taps on the root layout also reach onClick, where no case matches and only the keyboard
        // is hidden.
        llyRoot.setOnClickListener(this);
        leftImageButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        nameBorderLayout.setBorder(0, 1, 0, 1);
        nameEditText.addTextChangedListener(nameWatcher);
        developerEditText.addTextChangedListener(developerWatcher);
        addressEditText.addTextChangedListener(addressWatcher);
        areaEditText.addTextChangedListener(areaWatcher);

        // Spinner positions map to stored codes by adding one, so position 0 is saved as type 1
        // and position 1 as type 2; refreshViews subtracts one to go back.
        List<String> productionTypeSpinnerData = new ArrayList<String>();
        productionTypeSpinnerData.add(getString(R.string.production_de));
        productionTypeSpinnerData.add(getString(R.string.production_gen));
        ArrayAdapter<String> productionTypeSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_popup, R.id.tv_spinner_name, productionTypeSpinnerData);
        productionTypeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_popup);
        typeSpinner.setAdapter(productionTypeSpinnerAdapter);
        typeSpinner.setOnItemSelectedListener(this);
        typeImageButton.setOnClickListener(this);

        List<String> roleTypeSpinnerData = new ArrayList<String>();
        roleTypeSpinnerData.add(getString(R.string.production_lead));
        roleTypeSpinnerData.add(getString(R.string.production_el));
        ArrayAdapter<String> roleTypeSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_popup, R.id.tv_spinner_name, roleTypeSpinnerData);
        roleTypeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_popup);
        roleSpinner.setAdapter(roleTypeSpinnerAdapter);
        roleSpinner.setOnItemSelectedListener(this);
        roleImageButton.setOnClickListener(this);

        startTimeBorderLayout.setBorder(0, 1, 0, 1);
        startTimeBorderLayout.setOnClickListener(this);
        stopTimeBorderLayout.setOnClickListener(this);
        finishTimeBorderLayout.setBorder(0, 1, 0, 1);
        finishTimeBorderLayout.setOnClickListener(this);

        edtIntroduction.addTextChangedListener(introductionWatcher);

        // Scale-in animation that grows from the centre over 500 ms, each grid child starting 0.1
        // of that duration after the previous one; it is applied to the attachment grid below.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        LayoutAnimationController lac = new LayoutAnimationController(scaleAnimation, 0.1f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);

        awardAdapter = new AwardAdapter(this);
        awardFixedListView.setAdapter(awardAdapter);
        awardFixedListView.setOnItemClickListener(this);
        awardFixedListView.setEmptyView(awardEmpty);
        llyAddAward.setBorder(0, 1, 0, 1);
        llyAddAward.setOnClickListener(this);

        // The extras are read only after every listener is attached; in create mode production is
        // still null at this point.
        userId = getIntent().getIntExtra("user", -1);
        userMode = getIntent().getBooleanExtra("is_user_mode", true);
        production = (ComplexProduction) getIntent().getSerializableExtra("production");
        originalProduction=null;
        if(production!=null){
            // The snapshot comes from the intent value before saved state can replace production,
            // so after recreation the comparison is still against what the screen was opened with.
            originalProduction = production.copy();
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("production")) {
            production = (ComplexProduction) savedInstanceState.getSerializable("production");
        }

        // The upload path depends on the mode; the adapter receives it as a relative path.
        if (userMode) {
            attachmentAdapter = new AttachmentAdapter(this, "api/user/gallery/upload.do");
        } else {
            attachmentAdapter = new AttachmentAdapter(this, "api/org/gallery/upload.do");
        }

        attachmentAdapter.setListener(this);
        attachmentGridView.setAdapter(attachmentAdapter);
        attachmentGridView.setLayoutAnimation(lac);
        attachmentGridView.setOnItemClickListener(this);

        // Must run after attachmentAdapter is created: setting the texts fires the watchers, and
        // each watcher calls updateSubmitButton, which reads the adapter.
        refreshViews();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same unsaved-changes check as the back and cancel
        // buttons.
        confirmExitOrFinish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (1 == requestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one checkStoragePermission uses; any other code, an empty
            // result or a denial shows the denied message instead.
            openImagePicker();
        } else {
            toast.show(R.string.message_permission_denied);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        // Runs first for every click, including taps on the root layout, so the keyboard closes
        // before any dialog or screen opens.
        hideKeyboard();

        switch (v.getId()) {
            case R.id.ib_back:
            case R.id.btn_cancel:
                confirmExitOrFinish();
                break;

            case R.id.btn_submit:
                submit();
                break;

            case R.id.lly_start_time:
                // The start picker has no lower bound (-1) and is capped by the chosen stop day,
                // or by now when no stop time has been set yet.
                String stopTimeText = stopTimeTextView.getText().toString();
                Date stopDateTime = null;
                if (!StringUtil.isEmpty(stopTimeText)) {
                    stopDateTime = StringUtil.parseDate(stopTimeText, getString(R.string.date_format_datetime));
                }
                // the stop day counts up to its last second
                long stopDateTimeMillis = stopDateTime != null ? stopDateTime.getTime() + 86399000 : new Date().getTime();
                showDateTimePicker(startTimePickerListener, getString(R.string.start_time_user), startTimeTextView.getText().toString(), -1, stopDateTimeMillis);
                break;

            case R.id.lly_stop_time:
                // The stop picker runs from the chosen start time, or from no lower bound (-1)
                // when none is set, up to now.
                long nowMillis = new Date().getTime();
                String startTimeText = startTimeTextView.getText().toString();
                Date startDateTime = null;
                if (!StringUtil.isEmpty(startTimeText)) {
                    startDateTime = StringUtil.parseDate(startTimeText, getString(R.string.date_format_datetime));
                }
                long startDateTimeMillis = startDateTime != null ? startDateTime.getTime() : -1;
                showDateTimePicker(stopTimePickerListener, getString(R.string.end_time_user), stopTimeTextView.getText().toString(), startDateTimeMillis, nowMillis);
                break;

            case R.id.lly_finish_time:
                // The finish picker allows any time up to now, with no lower bound.
                long finishTimeMillis = new Date().getTime();
                String finishDateTimeText = finishTimeTextView.getText().toString();
                if (!StringUtil.isEmpty(finishDateTimeText)) {
                    StringUtil.parseDate(finishDateTimeText, getString(R.string.date_format_datetime));
                }
                showDateTimePicker(finishTimePickerListener, getString(R.string.production_complete_time), finishTimeTextView.getText().toString(), -1, finishTimeMillis);
                break;

            case R.id.lly_add_award:
                // Award editing happens in EditAwardActivity; its results return through the award
                // EventBus tags, not through onActivityResult.
                EditAwardActivity.start(this, userId, userMode);
                break;


            case R.id.ibtn_type:
                // The arrow buttons open the spinner's dropdown as if the spinner itself had been
                // tapped.
                typeSpinner.performClick();
                break;

            case R.id.ibtn_role:
                roleSpinner.performClick();
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == attachmentGridView) {

            // One position of the attachment grid is the add tile; tapping it starts the
            // permission check, while tapping any other tile removes that attachment at once,
            // without confirmation.
            if (attachmentAdapter.isAddItem(position)) {
                checkStoragePermission();
            } else {
                attachmentAdapter.remove(position);
                attachmentAdapter.notifyDataSetChanged();

                collectAdapterData();
                updateSubmitButton();
            }
        } else if (parent == awardFixedListView) {
            ComplexAward award = (ComplexAward) awardAdapter.getItem(position);
            // Tapping an award opens it for editing; the outcome comes back through the
            // update_award or delete_award tags.
            EditAwardActivity.startWithAward(this, userId, userMode, award);
        }

    }

    /**
     * Opens the picker straight away when read access is already granted; otherwise it requests
     * the permission with code 1, and onRequestPermissionsResult continues from there.
     */
    public void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            openImagePicker();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * A null or empty list is ignored. If every file is already uploading, only a message is
     * shown. Otherwise files that are still uploading are dropped and the rest are added, unless
     * they would take the list past its limit.
     * production itself is not updated here; onAttachmentUploaded does that once a file finishes.
     */
    private void addAttachments(List<File> imageList) {
        if (imageList != null && imageList.size() > 0) {
            if (attachmentAdapter.isAllUploading(imageList)) {
                toast.show(R.string.message_all_attachment_is_uploading);
            } else {
                // For example, picking three files of which one is already uploading passes the
                // other two on to the limit check.
                imageList = attachmentAdapter.excludeUploading(imageList);
                if (attachmentAdapter.isOverLimit(imageList)) {
                    toast.show(R.string.validate_max_attachment);
                    return;
                }
                // updateSubmitButton below then reads the adapter's upload state, which decides
                // whether saving is allowed.
                attachmentAdapter.addFiles(imageList);
                attachmentAdapter.notifyDataSetChanged();

                updateSubmitButton();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (typeSpinner == parent) {
            // A Spinner also reports a selection after layout without user input, so in create
            // mode type and role are written from the first entries, as 1.
            production.getProduction().setType(position + 1);
        } else if (roleSpinner == parent) {
            production.getProduction().setRole(position + 1);
        }

        updateSubmitButton();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onAttachmentUploaded(Attachment attachment) {
        // Called by the adapter when an upload finishes; this is where the attachment list in
        // production catches up with the adapter.
        collectAdapterData();
        updateSubmitButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored and not passed to
        // super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 9001 is the request code openImagePicker starts the chooser with.
                case 9001:
                    List<File> imageList = new ArrayList<File>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // With multiple selection the chooser returns a ClipData holding several
                        // URIs, while a single pick comes back through getData; each URI is turned
                        // into a File by FileUtils.
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                Uri uri = item.getUri();
                                imageList.add(FileUtils.getFile(this, uri));

                            }
                        } else {
                            Uri uri = data.getData();
                            imageList.add(FileUtils.getFile(this, uri));
                        }
                    } else {
                        Uri uri = data.getData();
                        imageList.add(FileUtils.getFile(this, uri));
                    }

                    addAttachments(imageList);
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The adapter lists are copied in first so attachments and awards survive recreation along
        // with the typed fields; onCreate restores production from this key but keeps
        // originalProduction from the intent.
        collectAdapterData();
        outState.putSerializable("production", production);

        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the form from production for the current mode, and afterwards production, its
     * Production, its attachments and its awards are all non-null.
     */
    public void refreshViews() {

        // User mode shows type and role and hides developer, address, area and finish time;
        // organisation mode does the reverse and uses different labels.
        if (userMode) {
            nameTextView.setText(R.string.production_name_user);
            nameEditText.setHint(R.string.production_name_hint);
            developerBorderLayout.setVisibility(View.GONE);
            addressBorderLayout.setVisibility(View.GONE);
            areaBorderLayout.setVisibility(View.GONE);
            typeBorderLayout.setVisibility(View.VISIBLE);
            roleBorderLayout.setVisibility(View.VISIBLE);
            introductionTextView.setText(R.string.production_describe_user);
            startTimeMarkTextView.setText(R.string.start_time_user);
            stopTimeMarkTextView.setText(R.string.end_time_user);
            finishTimeBorderLayout.setVisibility(View.GONE);
        } else {
            nameTextView.setText(R.string.production_name);
            nameEditText.setHint(R.string.production_name_hint_org);
            developerBorderLayout.setVisibility(View.VISIBLE);
            addressBorderLayout.setVisibility(View.VISIBLE);
            areaBorderLayout.setVisibility(View.VISIBLE);
            typeBorderLayout.setVisibility(View.GONE);
            roleBorderLayout.setVisibility(View.GONE);
            introductionTextView.setText(R.string.product_describe);
            startTimeMarkTextView.setText(R.string.start_time);
            stopTimeMarkTextView.setText(R.string.end_time);
            finishTimeBorderLayout.setVisibility(View.VISIBLE);
        }

        if (production != null) {
            Production p = production.getProduction();
            if (p != null) {
                nameEditText.setText(p.getName());
                developerEditText.setText(p.getDeveloper());
                addressEditText.setText(p.getAddress());
                areaEditText.setText(p.getBuildingArea());
                startTimeTextView.setText(DateUtils.format(p.getBeginTime(), getString(R.string.date_format_datetime)));
                stopTimeTextView.setText(DateUtils.format(p.getEndTime(), getString(R.string.date_format_datetime)));
                finishTimeTextView.setText(DateUtils.format(p.getCompleteTime(), getString(R.string.date_format_datetime)));
                edtIntroduction.setText(p.getDescription());
                // Stored codes start at 1, so a stored type of 2 selects the second spinner entry.
                typeSpinner.setSelection(p.getType() - 1);
                roleSpinner.setSelection(p.getRole() - 1);

                titleTextView.setText(p.getName());
            } else {
                // A production without an inner Production gets a fresh one and a "new" title, but
                // because production itself is non-null, the edit-mode buttons below still apply.
                p = new Production();
                production.setProduction(p);

                if (userMode) {
                    titleTextView.setText(R.string.new_user_production);
                } else {
                    titleTextView.setText(R.string.new_org_production);
                }
            }

            Attachment[] attachments = production.getAttachments();
            if (attachments != null) {
                attachmentAdapter.setAttachments(attachments);
                attachmentAdapter.notifyDataSetChanged();
            } else {
                // Missing arrays are replaced with empty ones so later code can rely on production
                // holding non-null arrays.
                attachments = new Attachment[0];
                production.setAttachments(attachments);
            }

            ComplexAward[] awards = production.getAwards();
            if (awards != null) {
                awardAdapter.setAwards(awards);
                awardAdapter.notifyDataSetChanged();
            } else {
                awards = new ComplexAward[0];
                production.setAwards(awards);
            }

            //for edit mode
            leftButton.setVisibility(View.GONE);
            leftImageButton.setVisibility(View.VISIBLE);
            // Puts the cursor after the loaded name.
            nameEditText.setSelection(nameEditText.getText().toString().length());

        } else {
            //for add mode
            Production p = new Production();
            ComplexAward[] awards = new ComplexAward[0];
            Attachment[] attachments = new Attachment[0];
            // Create mode builds a fresh production with empty arrays; originalProduction stays
            // null, so the create rules apply in updateSubmitButton and submit.
            production = new ComplexProduction();
            production.setProduction(p);
            production.setAttachments(attachments);
            production.setAwards(awards);

            leftButton.setVisibility(View.VISIBLE);
            leftImageButton.setVisibility(View.GONE);
            if (userMode) {
                titleTextView.setText(R.string.new_user_production);
            } else {
                titleTextView.setText(R.string.new_org_production);
            }
        }

        rightButton.setText(R.string.save);

        // Called last so the button reflects the fully loaded state.
        updateSubmitButton();
    }

    /**
     * Copies the adapters' current lists into production, keeping the existing array when an
     * adapter returns null; it runs after list changes, before saving state and before the leave
     * check.
     */
    private void collectAdapterData() {
        Attachment[] attachments = attachmentAdapter.getAttachments();
        if (attachments != null) {
            production.setAttachments(attachments);
        }

        ComplexAward[] awards = awardAdapter.getAwards();
        if (awards != null) {
            production.setAwards(awards);
        }
    }

    /**
     * Saving is blocked while any upload runs. When editing, it is allowed only if production
     * differs from originalProduction. When creating, it needs a name, a description of at least
     * 10 characters, and start and stop times above zero; a 9-character description, for example,
     * keeps the button off.
     */
    final void updateSubmitButton() {
        if (attachmentAdapter.isUploading()) {
            rightButton.setEnabled(false);

        } else {

            if (originalProduction != null) {
                if (ComplexProduction.isEqual(originalProduction, production)) {
                    rightButton.setEnabled(false);
                } else {
                    rightButton.setEnabled(true);
                }
            } else {
                if (ComplexProduction.isEmpty(production)) {
                    rightButton.setEnabled(false);
                }

                String name = production.getProduction().getName();
                String description = production.getProduction().getDescription();
                long startTime = production.getProduction().getBeginTime();
                long stopTime = production.getProduction().getEndTime();

                if (StringUtil.isEmpty(name)
                        || StringUtil.isEmpty(description) || description.length() < 10
                        || startTime <= 0 || stopTime <= 0) {
                    rightButton.setEnabled(false);
                } else {
                    rightButton.setEnabled(true);
                }
            }
        }
    }

    public void confirmExitOrFinish() {
        collectAdapterData();
        // Starts as modified; only an unchanged edit or an empty new production lets the screen
        // close without the dialog.
        boolean modified = true;
        if (originalProduction != null) {
            if (ComplexProduction.isEqual(originalProduction, production)) {
                modified = false;
            }
        } else {
            if (ComplexProduction.isEmpty(production)) {
                modified = false;
            }
        }
        if (modified) {
            ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance();
            // Confirm closes the screen without saving; cancel leaves it open as it was.
            confirmDialogFragment.setListener(new ConfirmDialogFragment.ConfirmDialogFragmentClickListener() {
                @Override
                public void onConfirm() {
                    finish();

                }

                @Override
                public void onCancel() {

                }
            });

            // Only the dialog message differs between the two modes.
            if (userMode) {
                confirmDialogFragment.show(getSupportFragmentManager(), "CONFIRM", R.string.hits_edit, R.string.exit_edit_user_production, R.string.ok, R.string.cancel);
            } else {
                confirmDialogFragment.show(getSupportFragmentManager(), "CONFIRM", R.string.hits_edit, R.string.exit_edit_org_production, R.string.ok, R.string.cancel);
            }
        } else {
            finish();
        }
    }

    public void submit() {
        // While an upload is running, submitting only shows a message.
        if (attachmentAdapter.isUploading()) {
            toast.show(R.string.validate_exist_uploading_attachment);
        } else {
            String name = production.getProduction().getName();
            String developer = production.getProduction().getDeveloper();
            String address = production.getProduction().getAddress();
            String buildingArea = production.getProduction().getBuildingArea();
            String description = production.getProduction().getDescription();
            int role = production.getProduction().getRole();
            int type = production.getProduction().getType();
            // All times, including now below, pass through the same DateUtils.truncate, so every
            // comparison is made at the same precision.
            long startTime = DateUtils.truncate(production.getProduction().getBeginTime());
            long stopTime = DateUtils.truncate(production.getProduction().getEndTime());
            long finishTime = DateUtils.truncate(production.getProduction().getCompleteTime());
            // The ids are read from the adapters, not from production, so the latest lists are
            // sent even if collectAdapterData has not run since the last change.
            String attachmentIds = Attachment.getIds(attachmentAdapter.getAttachments());
            String awardIds = awardAdapter.getIds();

            // The checks run in order and stop at the first failure, each with its own message: a
            // name of 1 to 200 characters; in organisation mode, developer, address and area of at
            // most 200 each; a description of 10 to 10000; then the time rules.
            if (StringUtil.isEmpty(name)) {
                toast.show(R.string.validate_empty_production_name);
            } else if (name.length() > 200) {
                toast.show(R.string.validate_long_production_name);
            } else {

                if (!userMode) {

                    if (!StringUtil.isEmpty(developer) && developer.length() > 200) {
                        toast.show(R.string.validate_long_production_develop);
                        return;
                    }

                    if (!StringUtil.isEmpty(address) && address.length() > 200) {
                        toast.show(R.string.validate_long_production_address);
                        return;
                    }

                    if (!StringUtil.isEmpty(buildingArea) && buildingArea.length() > 200) {
                        toast.show(R.string.validate_long_production_area);
                        return;
                    }

                }

                if (StringUtil.isEmpty(description)) {
                    toast.show(R.string.validate_empty_production_describe);
                } else if (description.length() < 10 || description.length() > 10000) {
                    toast.show(R.string.validate_length_production_describe);
                } else {
                    // Time rules: start and stop must be set, neither after now, and start not
                    // after stop; organisation mode also needs a finish time not before stop and
                    // not after now. For example, a start of today with a stop of yesterday fails
                    // on start after stop.
                    long now = DateUtils.truncate(new Date().getTime());
                    if (startTime <= 0) {
                        toast.show(R.string.validate_empty_production_start_time);
                    } else if (stopTime <= 0) {
                        toast.show(R.string.validate_empty_production_stop_time);
                    } else if (stopTime > now) {
                        toast.show(R.string.validate_stop_time_limited);
                    } else if (startTime > now) {
                        toast.show(R.string.validate_time_limited);
                    } else if (startTime > stopTime) {
                        toast.show(R.string.validate_production_stop_time_less_than_start);
                    } else {

                        if (!userMode) {

                            if (finishTime <= 0) {
                                toast.show(R.string.validate_empty_production_finish_time);
                                return;
                            }

                            if (stopTime > finishTime) {
                                toast.show(R.string.validate_production_finish_time_less_than_stop);
                                return;
                            }

                            if (finishTime > now) {
                                toast.show(R.string.validate_finish_time_limited);
                                return;
                            }

                        }
                        // Dates go to the server in the network format, which differs from the
                        // display format the pickers use.
                        String startTimeText = DateUtils.format(startTime, getString(R.string.date_format_datetime_net));
                        String stopTimeText = DateUtils.format(stopTime, getString(R.string.date_format_datetime_net));
                        String finishTimeText = DateUtils.format(finishTime, getString(R.string.date_format_datetime_net));

                        // The dialog stays up until one of the create_or_update_production
                        // handlers dismisses it.
                        loadingDialog.show();

                        // A null originalProduction selects create; otherwise the update sends the
                        // id of the production being edited.
                        if (originalProduction == null) {
                            // The server call runs on a new thread so the UI thread is not
                            // blocked; apart from the id read in the update branch, every value it
                            // sends was read above on the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (userMode) {
                                        new ProductionComponent(EditProductionActivity.this).createUserProduction(userId, name, type, role, startTimeText, stopTimeText, description, attachmentIds, awardIds);

                                    } else {
                                        new ProductionComponent(EditProductionActivity.this).createOrgProduction(userId, name, developer, address, buildingArea, startTimeText, stopTimeText, description, finishTimeText, attachmentIds, awardIds);

                                    }
                                }
                            }).start();
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (userMode) {
                                        new ProductionComponent(EditProductionActivity.this).updateUserProduction(userId, production.getProduction().getId(), name, type, role, startTimeText, stopTimeText, description, attachmentIds, awardIds);

                                    } else {
                                        new ProductionComponent(EditProductionActivity.this).updateOrgProduction(userId, production.getProduction().getId(), name, developer, address, buildingArea, startTimeText, stopTimeText, description, finishTimeText, attachmentIds, awardIds);
                                    }
                                }
                            }).start();
                        }

                    }
                }

            }
        }
    }

    /**
     * Parses the currently shown text back into a date to preselect it, passing -1 when the field
     * is empty; the callers pass -1 for minDate where they set no lower bound.
     */
    public void showDateTimePicker(DateTimePickerListener listener, String title, String firstDate, long minDate, long maxDate) {
        Date datetime = null;
        if (!StringUtil.isEmpty(firstDate)) {
            datetime = StringUtil.parseDate(firstDate, getString(R.string.date_format_datetime));
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment datePickerFragment = fm.findFragmentByTag("DATE_TIME_PICKER");
        // Opens nothing if a picker with this tag is already added, so a quick double tap cannot
        // stack two dialogs.
        if (datePickerFragment == null || !datePickerFragment.isAdded()) {
            DateTimePickerFragment dlg = DateTimePickerFragment.newInstance(2,
                    title, null, datetime == null ? -1 : datetime.getTime(), minDate, maxDate);
            dlg.setOnDateSelectedListener(listener);
            dlg.show(fm, "DATE_TIME_PICKER");
        }
    }

    public void openImagePicker() {

        // Refuses to open once the adapter reports 10 or more items.
        if (attachmentAdapter.getCount() >= 10) {
            toast.show(R.string.validate_max_attachment);
            return;
        }

        String title = getString(R.string.attachment_select);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any content type and local content only, and allows multiple selection where the
        // platform supports it; the result arrives in onActivityResult under request code 9001.
        intent.setType("*/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(intent, title), 9001);
    }

}
