/*
 * Lets the user create, edit or delete one award with a name, gain date, organisation,
 * introduction and a grid of attachments. onCreate binds views, builds three presenters and reads
 * the user id, mode and optional award from the intent, with a saved award taking priority over
 * the intent's; loadAward then fills the form. Text watchers and the date listener write each edit
 * straight into the shared award and call updateRightButton, while attachment changes are copied
 * from the adapter into it by syncAwardAttachments. saveAward validates and hands strings to the
 * add or edit presenter, and the presenter callbacks post the result to EditProductionActivity and
 * finish.
 */
package com.bellerio.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.adapter.AttachmentAdapter;
import com.bellerio.adapter.AttachmentAdapter.AttachmentListener;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Award;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.presenter.contract.AddAwardPresenter;
import com.bellerio.presenter.contract.AwardAddListener;
import com.bellerio.presenter.contract.AwardDeleteListener;
import com.bellerio.presenter.contract.AwardEditListener;
import com.bellerio.presenter.contract.AwardPresenter;
import com.bellerio.presenter.contract.EditAwardPresenter;
import com.bellerio.presenter.impl.AddAwardPresenterImpl;
import com.bellerio.presenter.impl.AwardPresenterImpl;
import com.bellerio.presenter.impl.EditAwardPresenterImpl;
import com.bellerio.fragment.ConfirmDialogFragment;
import com.bellerio.utils.DateUtils;
import com.bellerio.utils.FileUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.DateTimePickerFragment;
import com.bellerio.widget.DateTimePickerListener;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.gridview.FixedGridView;
import com.bellerio.widget.layout.BorderLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditAwardActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AttachmentListener, AwardAddListener,
        AwardEditListener, AwardDeleteListener {

    @Bind(R.id.page_body)
    View bodyLinearLayout;

    @Bind(R.id.title)
    TextView titleTextView;

    @Bind(R.id.back_button)
    ImageButton leftImageButton;

    @Bind(R.id.cancel_button)
    Button leftButton;

    @Bind(R.id.save_button)
    Button rightButton;

    @Bind(R.id.award_name_border_layout)
    BorderLayout nameBorderLayout;

    @Bind(R.id.award_name_edit)
    EditText nameEditText;

    @Bind(R.id.award_gain_time_edit)
    TextView gainTimeTextView;

    @Bind(R.id.award_gain_time_picker)
    ImageButton gainTimeImageButton;

    @Bind(R.id.award_organization_edit)
    EditText organizationEditText;

    @Bind(R.id.award_introduction_edit)
    EditText introductionEditText;

    @Bind(R.id.attachment_grid_view)
    FixedGridView attachmentGridView;

    @Bind(R.id.award_delete_border_layout)
    BorderLayout deleteBorderLayout;

    private LoadingDialog loadingDialog;
    private Toaster toast;

    private AddAwardPresenter addPresenter;
    private EditAwardPresenter editPresenter;
    /**
     * Package-private so the static DeleteConfirmListener can call deleteAward on it.
     */
    AwardPresenter awardPresenter;

    /**
     * Copy of the intent's award taken before any edit; null means create mode, and it decides add
     * versus update, the back control shown and how changes are detected.
     */
    private ComplexAward originalAward;
    /**
     * Working award, mutated by the watchers, the date listener and syncAwardAttachments;
     * package-private so the static listener classes can reach it.
     */
    ComplexAward award;
    /**
     * -1 when the intent carries no user extra.
     */
    private int userId;

    private AttachmentAdapter attachmentAdapter;
    /**
     * Chooses the user or org upload path and is passed to every presenter call; defaults to true
     * when the extra is absent.
     */
    private boolean userMode;

    /**
     * Created with the activity but attached to the edit texts only in onCreate, after binding;
     * they reach award and updateRightButton through the stored activity.
     */
    private TextWatcher nameWatcher = new AwardNameTextWatcher(this);
    private TextWatcher organizationWatcher = new AwardOrganizationTextWatcher(this);
    private TextWatcher introductionWatcher = new AwardIntroductionTextWatcher(this);

    private DateTimePickerListener dateTimeListener = new AwardDateTimeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_edit);

        // Must run before any bound view field is used below.
        ButterKnife.bind(this);

        loadingDialog = LoadingDialog.create(this);
        toast = Toaster.create(this);

        addPresenter = new AddAwardPresenterImpl(this);
        editPresenter = new EditAwardPresenterImpl(this);
        awardPresenter = new AwardPresenterImpl(this);

        leftButton.setOnClickListener(this);
        leftImageButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        nameEditText.addTextChangedListener(nameWatcher);
        organizationEditText.addTextChangedListener(organizationWatcher);
        introductionEditText.addTextChangedListener(introductionWatcher);

        nameBorderLayout.setBorders(0, 1, 0, 1);
        deleteBorderLayout.setBorders(0, 1, 0, 1);

        bodyLinearLayout.setOnClickListener(this);

        gainTimeTextView.setOnClickListener(this);
        gainTimeImageButton.setOnClickListener(this);

        deleteBorderLayout.setOnClickListener(this);

        userId = getIntent().getIntExtra("user", -1);
        userMode = getIntent().getBooleanExtra("is_user_mode", true);

        // The copy is taken from the intent's award before saved state can replace award, so after
        // recreation originalAward still reflects the award as it was opened.
        award = (ComplexAward)getIntent().getSerializableExtra("award");
        if(award != null) {
            originalAward = award.copy();
        } else {
            originalAward = null;
        }

        // After recreation the in-progress award written by onSaveInstanceState replaces the
        // intent's one, keeping unsaved edits.
        if(savedInstanceState != null && savedInstanceState.containsKey("award")) {
            award = (ComplexAward)
                    savedInstanceState.getSerializable("award");
        }

        // The adapter uploads to a user or org path depending on userMode.
        if(userMode) {
            attachmentAdapter = new AttachmentAdapter(this, "api/user/gallery/award/upload.do");
        } else {
            attachmentAdapter = new AttachmentAdapter(this, "api/org/gallery/award/upload.do");
        }
        attachmentAdapter.setAttachmentListener(this);
        attachmentGridView.setAdapter(attachmentAdapter);
        attachmentGridView.setOnItemClickListener(this);

        // Runs after the adapter exists because the setText calls in loadAward fire the watchers,
        // which call updateRightButton and so query the adapter.
        loadAward();
    }

    @Override
    protected void onDestroy() {
        addPresenter.destroy();
        editPresenter.destroy();
        awardPresenter.destroy();
        super.onDestroy();
    }

    public static void startWithAward(Activity context, int userId, boolean userMode, ComplexAward award) {
        Intent intent = new Intent(context, EditAwardActivity.class);
        intent.putExtra("user", userId);
        intent.putExtra("is_user_mode", userMode);

        Bundle bundle = new Bundle();
        bundle.putSerializable("award", award);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    public static void start(Activity context, int userId, boolean userMode) {
        Intent intent = new Intent(context, EditAwardActivity.class);
        intent.putExtra("user", userId);
        intent.putExtra("is_user_mode", userMode);

        context.startActivity(intent);
    }

    /**
     * Ends with award non-null, holding a non-null Award and attachment array. An award with
     * details fills the form; an award without details gets an empty Award; no award at all gets a
     * fresh ComplexAward. Filling a field fires its watcher, which writes the same value back into
     * award.
     */
    public void loadAward() {
        if(award != null) {
            Award awardInformation = award.getAward();
            if(awardInformation != null) {
                nameEditText.setText(awardInformation.getName());

                long time = awardInformation.getTime();
                gainTimeTextView.setText(DateUtils.format(time, getString(R.string.format_gain_time)));

                introductionEditText.setText(awardInformation.getDescription());

                organizationEditText.setText(awardInformation.getInstitution());

                // In edit mode the title shows the award's own name.
                titleTextView.setText(awardInformation.getName());
            } else {
                // An award arriving without details gets an empty Award so later getAward() calls
                // in the watchers and saveAward have an object to use.
                Award educationInformation = new Award();
                award.setAward(educationInformation);

                titleTextView.setText(R.string.title_create_award);
            }

            Attachment[] attachments = award.getAttachments();
            if(attachments != null) {
                attachmentAdapter.setAttachments(attachments);
                attachmentAdapter.notifyDataSetChanged();
            } else {
                // award keeps a non-null attachment array even when none were stored.
                attachments = new Attachment[0];
                award.setAttachments(attachments);
            }

            // Edit mode shows the back arrow and keeps the delete row; create mode shows cancel,
            // hides delete and replaces any title set above.
            if(originalAward != null) {
                leftButton.setVisibility(View.GONE);

                leftImageButton.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setText(R.string.title_create_award);

                leftButton.setVisibility(View.VISIBLE);

                leftImageButton.setVisibility(View.GONE);

                deleteBorderLayout.setVisibility(View.GONE);
            }

            // Puts the cursor after the existing name.
            String name = nameEditText.getText().toString();
            nameEditText.setSelection(name.length());
        } else {
            Award award = new Award();
            Attachment[] attachments = new Attachment[0];
            this.award = new ComplexAward();
            this.award.setAward(award);
            this.award.setAttachments(attachments);

            titleTextView.setText(R.string.title_create_award);

            leftButton.setVisibility(View.VISIBLE);

            leftImageButton.setVisibility(View.GONE);

            deleteBorderLayout.setVisibility(View.GONE);
        }

        // Whatever the mode, the save button is labelled OK and its enabled state computed from
        // the loaded award.
        rightButton.setText(R.string.action_ok);

        updateRightButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Attachments live in the adapter, so they are copied into award before it is serialised;
        // text and date are already current through the listeners.
        syncAwardAttachments();

        outState.putSerializable("award", award);
        super.onSaveInstanceState(outState);
    }

    /**
     * Confirming leads to DeleteConfirmListener, then awardPresenter.deleteAward, then
     * onAwardDeleted, which posts the award and finishes.
     */
    public void confirmDelete() {
        ConfirmDialogFragment deleteFragment = ConfirmDialogFragment.newInstance();
        deleteFragment.setOnConfirmListener(new DeleteConfirmListener(this));
        deleteFragment.show(getSupportFragmentManager(), "CONFIRM",
                R.string.title_delete_award, R.string.content_delete_award,
                R.string.action_ok, R.string.action_cancel);
    }

    public void confirmExit() {
        // Synced first so the comparison includes attachment changes.
        syncAwardAttachments();

        boolean updated;
        // Edit mode counts as changed when award differs from the copy, create mode when anything
        // at all was entered; e.g. a new award with only a name typed asks for confirmation, an
        // untouched one finishes at once.
        if(originalAward != null) {
            if(ComplexAward.isEqual(originalAward, award)) {
                updated = false;
            } else {
                updated = true;
            }
        } else {
            if(ComplexAward.isEmpty(award)) {
                updated = false;
            } else {
                updated = true;
            }
        }

        if(updated) {
            ConfirmDialogFragment deleteFragment = ConfirmDialogFragment.newInstance();
            deleteFragment.setOnConfirmListener(new ExitConfirmListener(this));
            deleteFragment.show(getSupportFragmentManager(), "CONFIRM",
                    R.string.title_cancel_award, R.string.content_cancel_award,
                    R.string.action_ok, R.string.action_cancel);
        } else {
            this.finish();
        }
    }

    /**
     * Checks in order: no upload in progress, name present and at most 200 characters, gain time
     * positive and not after the current day, organisation present and at most 200, description at
     * most 10000 when given. The first failure shows its alert and returns without saving.
     */
    public void saveAward() {
        if(attachmentAdapter.isUploading()) {
            toast.show(R.string.alert_award_attachment_uploading);
            return;
        }

        String name = award.getAward().getName();
        if(StringUtil.isEmpty(name)) {
            toast.show(R.string.alert_award_name_null);
            return;
        }

        if(name.length() > 200) {
            toast.show(R.string.alert_award_name_long);
            return;
        }

        // present is the current time passed through DateUtils.toDayTimestamp; a gain time after
        // it is treated as future.
        long gainTimestamp = award.getAward().getTime();
        Date date = new Date();
        long present = DateUtils.toDayTimestamp(date.getTime());
        if(gainTimestamp <= 0) {
            toast.show(R.string.alert_award_gain_time_null);
            return;
        }

        if(gainTimestamp > present) {
            toast.show(R.string.alert_award_gain_time_future);
            return;
        }

        // The gain time is sent as a string in the format_date pattern, not as milliseconds.
        String gainTime = DateUtils.format(gainTimestamp, getString(R.string.format_date));

        String organization = award.getAward().getInstitution();
        if(StringUtil.isEmpty(organization)) {
            toast.show(R.string.alert_award_organization_null);
            return;
        }

        if(organization.length() > 200) {
            toast.show(R.string.alert_award_organization_long);
            return;
        }

        String content = award.getAward().getDescription();
        if(!StringUtil.isEmpty(content)) {
            if(content.length() > 10000) {
                toast.show(R.string.alert_award_content_long);
                return;
            }
        }

        // Only attachments the adapter reports as uploaded contribute their ids.
        String attachment = Attachment.getIds(attachmentAdapter.getUploadedAttachments());

        // An existing award is updated by its id; otherwise a new one is added. Either way the
        // result arrives through onAwardUpdated, onAwardAdded or onSaveFailed.
        if(originalAward != null) {
            editPresenter.updateAward(userMode,
                    award.getAward().getId(), userId,
                    name, gainTime,
                    organization, content, attachment);
        } else {
            addPresenter.addAward(userMode, userId,
                    name, gainTime,
                    organization, content, attachment);
        }
    }

    /**
     * Save progress and general progress share the one loading dialog.
     */
    @Override
    public void setSaveProgressVisible(boolean visible) {
        if(visible) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if(visible) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean online) {

    }

    /**
     * The add cell leads to the storage check and picker; any other cell removes that attachment
     * at once, then award and the save button are refreshed.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if(attachmentGridView == adapterView) {
            if(attachmentAdapter.isAddItem(position)) {
                checkStoragePermission();
            } else {
                attachmentAdapter.removeAttachment(position);
                attachmentAdapter.notifyDataSetChanged();

                syncAwardAttachments();

                updateRightButton();
            }
        }
    }

    /**
     * Request code 1 must match the check in onRequestPermissionsResult.
     */
    public void checkStoragePermission() {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial or an empty result array shows the permission alert instead of opening the
        // picker.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            toast.show(R.string.alert_gallery_perm);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * When the adapter already reports 10 or more items the picker is not opened.
     */
    public void openGallery() {
        if(attachmentAdapter.getCount() >= 10) {
            toast.show(R.string.too_much_attachment);
        } else {
            String title = getString(R.string.file_picker_title);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            // EXTRA_ALLOW_MULTIPLE exists only from API 18, so older devices pick one file at a
            // time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            // Request code 9001 is the one onActivityResult handles.
            startActivityForResult(Intent.createChooser(intent, title), 9001);
        }
    }

    /**
     * An unset time (zero or negative) is passed to the picker as -1, and the current time in
     * milliseconds as today.
     */
    public void showDatePicker() {
        Date now = new Date();
        long today = now.getTime();

        long gainTime = award.getAward().getTime();
        if(gainTime <= 0) {
            gainTime = -1;
        }

        String title = getString(R.string.action_gain_time);

        // The tag lookup keeps a second tap from opening another picker while one is already
        // added.
        Fragment taskFragment = getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER");
        if (taskFragment == null || !taskFragment.isAdded()) {
            DateTimePickerFragment dateTimeFragment = DateTimePickerFragment.newInstance(3, title,
                    null, gainTime, -1, today);
            dateTimeFragment.setOnDateSelectedListener(dateTimeListener);

            dateTimeFragment.show(getSupportFragmentManager(), "DATE_TIME_PICKER");
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, including page-body taps that match no case
        // below.
        hideSoftKeyboard();
        switch (view.getId()) {
            case R.id.cancel_button:
            case R.id.back_button:
                confirmExit();
                break;
            case R.id.save_button:
                saveAward();
                break;
            case R.id.award_gain_time_edit:
            case R.id.award_gain_time_picker:
                showDatePicker();
                break;
            case R.id.award_delete_border_layout:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    /**
     * Disabled while any upload runs. In edit mode it is enabled only when award differs from the
     * original. In create mode the final setting depends on name, organisation and a positive gain
     * time; e.g. name and organisation filled but time 0 leaves it disabled.
     */
    final void updateRightButton() {
        if(attachmentAdapter.isUploading()) {
            rightButton.setEnabled(false);
        } else {
            if(originalAward != null) {
                if (ComplexAward.isEqual(originalAward, award)) {
                    rightButton.setEnabled(false);
                } else {
                    rightButton.setEnabled(true);
                }
            } else{
                if(ComplexAward.isEmpty(award)) {
                    rightButton.setEnabled(false);
                }

                String name = award.getAward().getName();
                String organization = award.getAward().getInstitution();
                long gainTime = award.getAward().getTime();
                if(StringUtil.isEmpty(name) || StringUtil.isEmpty(organization) || gainTime <= 0){
                    rightButton.setEnabled(false);
                } else {
                    rightButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * If the batch would exceed the adapter's limit none of it is added; otherwise the list passes
     * through filterAttachments and the result is added. award itself is updated later, when
     * syncAwardAttachments runs.
     */
    private void addPickedAttachments(List<Attachment> attachments) {
        if (attachments != null && attachments.size() > 0) {
            if (attachmentAdapter.isOverLimit(attachments)) {
                toast.show(R.string.alert_attachment_limit);
            } else {
                List<Attachment> normalAttachments = attachmentAdapter.filterAttachments(attachments);
                attachmentAdapter.addAttachments(normalAttachments);
                attachmentAdapter.notifyDataSetChanged();

                updateRightButton();
            }
        }
    }

    /**
     * A null array from the adapter leaves the award's previous attachments in place.
     */
    private void syncAwardAttachments() {
        Attachment[] attachments = attachmentAdapter.toAttachmentArray();
        if(attachments != null) {
            award.setAttachments(attachments);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored for every request code.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9001: {
                    List<Attachment> attachments = new ArrayList<Attachment>();
                    Attachment attachment;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // A multiple selection arrives as ClipData, a single one as the data Uri
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            ClipData.Item item;
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                item = clipData.getItemAt(i);
                                // Each picked Uri is converted through FileUtils, and the result
                                // is added to the batch.
                                attachment = FileUtils.getAttachment(this, item.getUri());
                                attachments.add(attachment);
                            }
                        } else {
                            attachment = FileUtils.getAttachment(this, data.getData());
                            attachments.add(attachment);
                        }
                    } else {
                        // Below API 16 getClipData is unavailable, so only the single data Uri is
                        // read.
                        attachment = FileUtils.getAttachment(this, data.getData());
                        attachments.add(attachment);
                    }
                    addPickedAttachments(attachments);
                    break;
                }
                default: {
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
                }
            }
        }
    }

    @Override
    public void onUploadFailed(ProtocolException e) {
        // The protocol error code is mapped to user text by MaqvApplication.getErrorMessage.
        String message = MaqvApplication.getErrorMessage(this, e.getCode());
        toast.show(message);
    }

    @Override
    public void onDeleteFailed(ProtocolException e) {
        String message = MaqvApplication.getErrorMessage(this, e.getCode());
        toast.show(message);
    }

    @Override
    public void onSaveFailed(ProtocolException e) {
        String message = MaqvApplication.getErrorMessage(this, e.getCode());
        toast.show(message);
    }

    @Override
    public void onAwardAdded(ComplexAward award) {
        // Passes the award returned by the presenter on to EditProductionActivity before closing.
        EditProductionActivity.postInsertAward(award);
        this.finish();
    }

    @Override
    public void onAwardDeleted(Boolean aBoolean) {
        // The callback only carries a Boolean, so the working award is what is posted as deleted.
        EditProductionActivity.postDeleteAward(award);
        this.finish();
    }

    @Override
    public void onAwardUpdated(ComplexAward award) {
        // Passes the updated award from the presenter on, not the working copy.
        EditProductionActivity.postUpdateAward(award);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Hardware back goes through the same unsaved-changes check as the cancel and back
        // buttons.
        confirmExit();
    }

    @Override
    public void onAttachmentUploaded(Attachment attachment) {
        // A finished upload can change both isUploading and the attachment set, so award and the
        // button are refreshed together.
        syncAwardAttachments();
        updateRightButton();
    }

    /**
     * Copies the name into the award and re-checks the save button.
     */
    static class AwardNameTextWatcher implements TextWatcher {
        private EditAwardActivity activity;

        AwardNameTextWatcher(EditAwardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every keystroke and also when loadAward sets the text.
            activity.award.getAward().setName(s.toString());
            activity.updateRightButton();
        }
    }

    /**
     * Copies the organisation into the award's institution and re-checks the save button.
     */
    static class AwardOrganizationTextWatcher implements TextWatcher {
        private EditAwardActivity activity;

        AwardOrganizationTextWatcher(EditAwardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            activity.award.getAward().setInstitution(s.toString());
            activity.updateRightButton();
        }
    }

    /**
     * Copies the introduction into the award's description and re-checks the save button.
     */
    static class AwardIntroductionTextWatcher implements TextWatcher {
        private EditAwardActivity activity;

        AwardIntroductionTextWatcher(EditAwardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            activity.award.getAward().setDescription(s.toString());
            activity.updateRightButton();
        }
    }

    /**
     * Stores the picked day as the award's time and shows it.
     */
    static class AwardDateTimeListener implements DateTimePickerListener {
        private EditAwardActivity activity;

        AwardDateTimeListener(EditAwardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDatetimeSet(long datetimeMillis) {
            // Stored as given; saveAward later compares it with the current day and formats it
            // with format_date.
            activity.award.getAward().setTime(datetimeMillis);
            // The display uses format_gain_time, a different pattern from the one sent on save.
            activity.gainTimeTextView.setText(DateUtils.format(datetimeMillis, activity.getString(R.string.format_gain_time)));
            activity.updateRightButton();
        }

        @Override
        public void onDatetimeSet(String datetimeText) {
        }
    }

    /**
     * Deletes the award once the user confirms.
     */
    static class DeleteConfirmListener implements ConfirmDialogFragment.OnConfirmListener {
        private EditAwardActivity activity;

        DeleteConfirmListener(EditAwardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm() {
            // Uses the working award's id; the delete row that leads here is hidden in create
            // mode.
            activity.awardPresenter.deleteAward(activity.userMode, activity.award.getAward().getId());
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Leaves without saving once the user confirms.
     */
    static class ExitConfirmListener implements ConfirmDialogFragment.OnConfirmListener {
        private EditAwardActivity activity;

        ExitConfirmListener(EditAwardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm() {
            // Finishes without saving, discarding any edits to award.
            activity.finish();
        }

        @Override
        public void onCancel() {
        }
    }
}
