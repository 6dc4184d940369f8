/*
 * Lets a user create a new honor or edit an existing one, with a name, a gain date, an
 * organization, an introduction and file attachments. All work happens on one ComplexAward held in
 * award: text watchers and the date listener copy each edit into it, attachment changes are synced
 * from the adapter, and updateRightButton then decides whether submit is enabled. An award passed
 * in the launch intent is copied into originalAward, which puts the screen in edit mode for button
 * state, exit confirmation and the choice of update or add presenter. submitAward validates the
 * fields and hands them to that presenter, whose callbacks report errors or refresh HonorActivity
 * and close.
 */
package com.bellerio.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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
import com.bellerio.mvp.contract.HonorAddPresenter;
import com.bellerio.mvp.contract.HonorAddView;
import com.bellerio.mvp.contract.HonorUpdatePresenter;
import com.bellerio.mvp.contract.HonorUpdateView;
import com.bellerio.mvp.impl.HonorAddPresenterImpl;
import com.bellerio.mvp.impl.HonorUpdatePresenterImpl;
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

/**
 * The activity is its own click, grid item, attachment and presenter-view listener, so callbacks
 * from the views, the adapter and both presenters all land in this class.
 */
public class EditHonorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AttachmentListener, HonorAddView, HonorUpdateView {

    /**
     * The award being edited. It is package-private so the static listener classes below can write
     * into it. Once populateViews has run, it, its inner Award and its attachment array are all
     * non-null.
     */
    ComplexAward award;

    /**
     * Snapshot of the award as passed in the launch intent. Null means a new honor is being added;
     * non-null means edit mode.
     */
    private ComplexAward originalAward;

    /**
     * Bound only so that a tap outside the inputs reaches onClick, which hides the soft keyboard.
     */
    @Bind(R.id.layout_body) View bodyLinearLayout;

    @Bind(R.id.text_title) TextView              titleTextView;
    @Bind(R.id.button_left_image) ImageButton leftImageButton;
    @Bind(R.id.button_left_text) Button leftButton;
    @Bind(R.id.button_right) Button rightButton;

    @Bind(R.id.layout_name) BorderLayout nameBorderLayout;
    @Bind(R.id.edit_name) EditText              nameEditText;
    @Bind(R.id.text_gain_time) TextView gainTimeTextView;
    @Bind(R.id.button_gain_time) ImageButton    gainTimeImageButton;

    @Bind(R.id.edit_organization) EditText organizationEditText;
    @Bind(R.id.edit_introduction) EditText introductionEditText;

    @Bind(R.id.grid_view_attachment) FixedGridView attachmentGridView;

    private LoadingDialog          loadingDialog;
    private Toaster toastHelper;
    private HonorAddPresenter    addPresenter;
    private HonorUpdatePresenter updatePresenter;

    private AttachmentAdapter attachmentAdapter;

    /**
     * Owner id from the "user" extra, or -1 when it is absent; it is passed unchanged to both
     * presenters.
     */
    private int userId;

    // Watchers
    private TextWatcher nameWatcher         = new NameTextWatcher(this);
    private TextWatcher organizationWatcher = new OrganizationTextWatcher(this);
    private TextWatcher introductionWatcher = new IntroductionTextWatcher(this);

    // Other listeners
    private DateTimePickerListener dateTimeListener = new DateTimeListener(this);

    /**
     * Opens the screen for adding a new honor for the given user.
     */
    public static void start(Activity activity, int userId) {
        Intent intent = new Intent(activity, EditHonorActivity.class);
        intent.putExtra("user", userId);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode. The award is serialized under "honor", the key onCreate reads
     * to fill both award and originalAward.
     */
    public static void startWithAward(Activity activity, int userId, ComplexAward award) {
        Intent intent = new Intent(activity, EditHonorActivity.class);
        intent.putExtra("user", userId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("honor", award);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Adds files chosen in the picker. The checks run in order, and each can refuse the whole
     * batch. A single oversized file aborts before any filtering. The count limit is tested on the
     * filtered list only, so invalid files do not count against it. Null or empty input does
     * nothing.
     */
    private void addAttachments(List attachments) {
        if (attachments != null && attachments.size() > 0) {
            // First check if any of the files is too large
            boolean isLarge = attachmentAdapter.hasLargeFile(attachments);
            if (isLarge) {
                toastHelper.show(R.string.file_is_large);
                // If any file is too large, return.
                return;
            }

            // Invalid files are filtered out
            List validFiles = attachmentAdapter.filterValidFiles(attachments);

            // Refuse the whole batch if it would take the list past its 10 attachments.
            if (attachmentAdapter.isOverLimit(validFiles)) {
                toastHelper.show(R.string.exceed_max_attachment_count);
                return;
            }

            // Add valid files to the gridview
            attachmentAdapter.addFiles(validFiles);
            attachmentAdapter.notifyDataSetChanged();

            // Update submit button
            updateRightButton();
        }
    }

    /**
     * Copies the adapter's current attachments into the award; a null array from the adapter
     * leaves the award's previous attachments in place. Callers run this before comparing, saving
     * or re-checking, so the award reflects uploads and removals.
     */
    private void syncAttachmentsToAward() {
        Attachment[] attachments = attachmentAdapter.getAttachments();
        if (attachments != null) {
            award.setAttachments(attachments);
        }
    }

    /**
     * Recomputes whether submit is enabled. An invalid attachment disables it outright. In edit
     * mode it is enabled only when award differs from originalAward. When adding, a name, an
     * institution and a time above zero are all required: for example, name "Prize", institution
     * "" and time 1 leave it disabled.
     */
    final void updateRightButton() {
        // If there's any file with invalid status, disable submit button.
        if (attachmentAdapter.hasInvalidFile()) {
            rightButton.setEnabled(false);
            return;
        }

        if (originalAward != null) {
            // When editing, disable submit button unless the award has been changed.
            boolean isUnchanged = ComplexAward.isEqual(this.originalAward, this.award);
            if (isUnchanged) {
                rightButton.setEnabled(false);
            } else {
                rightButton.setEnabled(true);
            }
        } else {
            if (ComplexAward.isEmpty(award)) {
                rightButton.setEnabled(false);
            }

            String name        = award.getAward().getName();
            String institution = award.getAward().getInstitution();
            long   time        = award.getAward().getTime();
            if (StringUtil.isEmpty(name) || StringUtil.isEmpty(institution) || time <= 0) {
                rightButton.setEnabled(false);
            } else {
                rightButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onAddFailed(ProtocolException e) {
        // The protocol error code is turned into a readable message by the application class.
        String message = MaqvApplication.getErrorMessage(this, e.getCode());
        toastHelper.show(message);
    }

    @Override
    public void onAttachmentUploaded(Attachment attachment) {
        syncAttachmentsToAward();
        updateRightButton();
    }

    /**
     * Called when addHonor succeeds. HonorActivity receives the returned honor rather than the
     * local award, and then this screen finishes.
     */
    @Override
    public void onAwardAdded(ComplexAward honor) {
        HonorActivity.notifyRefresh(honor);
        finish();
    }

    @Override
    public void onUpdateFailed(ProtocolException e) {
        String message = MaqvApplication.getErrorMessage(this, e.getCode());
        toastHelper.show(message);
    }

    @Override
    public void onAwardUpdated(ComplexAward honor) {
        HonorActivity.notifyRefresh(honor);
        finish();
    }

    /**
     * Add and update share one loading dialog, so both show and dismiss the same dialog.
     */
    @Override
    public void setAddLoading(boolean loading) {
        if (loading) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setUpdateLoading(boolean loading) {
        if (loading) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fills the views from award, or creates an empty award when there is none. With an existing
     * award, whether from the intent or from restored state, the fields, title and attachments
     * come from it and the back arrow is shown. Otherwise the title reads add-honor and the text
     * back button is shown. The text watchers are already registered, so the setText calls here
     * also write back into award and re-check the submit button.
     */
    public void populateViews() {
        if (award != null) {
            Award pAward = award.getAward();
            if (pAward != null) {
                nameEditText.setText(pAward.getName());
                gainTimeTextView.setText(DateUtils.format(pAward.getTime(), getString(R.string.date_pattern)));
                introductionEditText.setText(pAward.getDescription());
                organizationEditText.setText(pAward.getInstitution());
                titleTextView.setText(pAward.getName());
            } else {
                pAward = new Award();
                award.setAward(pAward);
                titleTextView.setText(R.string.add_honor);
            }

            // Attachments
            Attachment[] attachments = award.getAttachments();
            if (attachments != null) {
                attachmentAdapter.setAttachments(attachments);
                attachmentAdapter.notifyDataSetChanged();
            } else {
                attachments = new Attachment[0];
                award.setAttachments(attachments);
            }

            // Buttons
            leftButton.setVisibility(View.GONE);
            leftImageButton.setVisibility(View.VISIBLE);

            // Focus
            nameEditText.setSelection(nameEditText.getText().toString().length());
        } else {
            Award     pAward = new Award();
            Attachment[] attachments = new Attachment[0];
            award = new ComplexAward();

            award.setAward(pAward);
            award.setAttachments(attachments);
            titleTextView.setText(R.string.add_honor);

            leftButton.setVisibility(View.VISIBLE);
            leftImageButton.setVisibility(View.GONE);
        }

        rightButton.setText(R.string.submit);
        updateRightButton();
    }

    /**
     * Decides whether leaving needs confirmation. Attachments are synced first, so an upload or a
     * removal counts as a change. In edit mode any difference from originalAward counts; when
     * adding, any non-empty award does. Without changes the screen closes at once.
     */
    public void confirmExit() {
        // Ask for confirmation only when there are unsaved changes.
        boolean isChanged = true;
        syncAttachmentsToAward();
        if (originalAward != null) {
            // When editing, confirm only if the award has been changed.
            isChanged = !ComplexAward.isEqual(this.originalAward, this.award);
        } else {
            isChanged = !ComplexAward.isEmpty(award);
        }

        if (isChanged) {
            // Ask the user to confirm leaving
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
            dialog.setOnConfirmListener(new ConfirmDialogListener(this));
            dialog.show(this.getSupportFragmentManager(), "CONFIRM", R.string.are_you_sure_to_exit,
                    R.string.changes_will_be_saved, R.string.submit, R.string.cancel);
        } else {
            finish();
        }
    }

    // life cycle

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled picker leaves the attachments
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 9001 is the request code used by openFilePicker. On API 16 and up, a multi-file
                // pick arrives as ClipData with one item per file, so three chosen files give
                // three entries. A single pick, or an older device, uses getData.
                case 9001: {
                    List localFiles = new ArrayList();

                    // Get local files.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ClipData uris = data.getClipData();
                        if (uris != null) {
                            for (int i = 0; i < uris.getItemCount(); i++) {
                                localFiles.add(FileUtils.getLocalFile(this, uris.getItemAt(i).getUri()));
                            }
                        } else {
                            localFiles.add(FileUtils.getLocalFile(this, data.getData()));
                        }
                    } else {
                        localFiles.add(FileUtils.getLocalFile(this, data.getData()));
                    }

                    addAttachments(localFiles);
                    break;
                }
                default: {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same unsaved-change check as the title bar back buttons.
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, including taps on the body layout, which has no
        // case below.
        hideSoftKeyboard();

        switch (v.getId()) {
            case R.id.button_left_image:
            case R.id.button_left_text:
                confirmExit();
                break;
            case R.id.text_gain_time:
            case R.id.button_gain_time:
                showDatePicker();
                break;
            case R.id.button_right:
                submitAward();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_honor);
        // Binding must come before any use of the annotated view fields.
        ButterKnife.bind(this);

        loadingDialog = LoadingDialog.create(this);
        toastHelper = Toaster.create(this);
        addPresenter = new HonorAddPresenterImpl(this);
        updatePresenter = new HonorUpdatePresenterImpl(this);

        // Title bar buttons
        leftButton.setOnClickListener(this);
        leftImageButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Text watchers
        nameEditText.addTextChangedListener(nameWatcher);
        organizationEditText.addTextChangedListener(organizationWatcher);
        introductionEditText.addTextChangedListener(introductionWatcher);

        // Views
        nameBorderLayout.setBorders(0, 1, 0, 1);
        bodyLinearLayout.setOnClickListener(this);
        gainTimeTextView.setOnClickListener(this);
        gainTimeImageButton.setOnClickListener(this);

        // Intent
        userId = getIntent().getIntExtra("user", -1);

        // Award. Keep the original award to compare changes before saving it.
        award = (ComplexAward) getIntent().getSerializableExtra("honor");

        originalAward = null;
        if (award != null) {
            originalAward = award.copy();
        }

        // Restoring state replaces award after originalAward was copied from the intent. After a
        // rotation, award therefore holds the user's edits while originalAward still holds the
        // intent version, and change detection keeps working.
        if (savedInstanceState != null && savedInstanceState.containsKey("honor")) {
            award = (ComplexAward) savedInstanceState.getSerializable("honor");
        }

        // Grid view

        attachmentAdapter = new AttachmentAdapter(this,
                "api/org/honor/upload.do");
        attachmentAdapter.setAttachmentListener(this);

        // Content views
        attachmentGridView.setAdapter(attachmentAdapter);
        attachmentGridView.setOnItemClickListener(this);

        // Runs last, because it may fill the adapter set just above and reads it in
        // updateRightButton.
        populateViews();
    }

    @Override
    protected void onDestroy() {
        // Both presenters are released before the activity is torn down.
        addPresenter.destroy();
        updatePresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (attachmentGridView == parent) {
            // Either pick new files or remove the clicked attachment.
            boolean isAddButton = attachmentAdapter.isAddButton(position);
            if (isAddButton) {
                ensureStoragePermission();
            } else {
                attachmentAdapter.removeAttachment(position);
                attachmentAdapter.notifyDataSetChanged();
                syncAttachmentsToAward();
                updateRightButton();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches ensureStoragePermission. On a grant the picker opens right away;
        // otherwise a toast explains why it did not.
        if (1 == requestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFilePicker();
        } else {
            toastHelper.show(R.string.no_permission_to_read_file_from_storage);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Synced before saving, so the restored award carries the current attachments; onCreate
        // reads it back under the same "honor" key.
        syncAttachmentsToAward();

        outState.putSerializable("honor", award);
        super.onSaveInstanceState(outState);
    }

    /**
     * Validates award and sends it to the add or update presenter. The checks run in this order,
     * and the first failure shows its toast and stops: no invalid attachments; a non-empty name of
     * at most 200 characters; a time above zero and not after the end of today; a non-empty
     * institution of at most 200 characters; and, when given, a description of at most 10000
     * characters.
     */
    public void submitAward() {
        // If there's any file with invalid status, refuse to submit.
        if (attachmentAdapter.hasInvalidFile()) {
            toastHelper.show(R.string.error_exist_invalid_file);
            return;
        }

        String name = award.getAward().getName();
        if (StringUtil.isEmpty(name)) {
            toastHelper.show(R.string.honor_need_valid_name);
            return;
        }

        if (name.length() > 200) {
            toastHelper.show(R.string.honor_name_is_too_long);
            return;
        }

        long currentTime = new Date().getTime();
        long time        = award.getAward().getTime();
        if (time <= 0) {
            toastHelper.show(R.string.honor_need_valid_gain_time);
            return;
        }

        // The limit is the end of the current day rather than the current moment, so a time later
        // today still passes.
        if (time > DateUtils.endOfDay(currentTime)) {
            toastHelper.show(R.string.honor_need_valid_gain_time_2);
            return;
        }

        // The time is sent as text in the save pattern, not as milliseconds.
        String formatedTime = DateUtils.format(time, getString(R.string.honor_time_save_pattern));

        String institution = award.getAward().getInstitution();
        if (StringUtil.isEmpty(institution)) {
            toastHelper.show(R.string.honor_need_valid_organization);
            return;
        }

        if (institution.length() > 200) {
            toastHelper.show(R.string.honor_organization_is_too_long);
            return;
        }

        String description = award.getAward().getDescription();
        if (!StringUtil.isEmpty(description) && description.length() > 10000) {
            toastHelper.show(R.string.honor_description_is_too_long);
            return;
        }

        // Only attachments the adapter reports as uploaded contribute their ids.
        String attachmentIds = Attachment.getIds(attachmentAdapter.getUploadedAttachments());

        // Edit mode updates the existing honor by its id; otherwise a new honor is added.
        if (originalAward != null) {
            updatePresenter.updateHonor(award.getAward().getId(), userId, name, formatedTime, institution, description,
                    attachmentIds);
        } else {
            addPresenter.addHonor(userId, name, formatedTime, institution, description, attachmentIds);
        }
    }

    /**
     * Opens the date picker unless one is already showing under the same tag, so repeated taps do
     * not stack dialogs. An unset time (zero or less) is passed as -1, otherwise the award's time;
     * the current time is passed as well.
     */
    public void showDatePicker() {
        // Check if the accompanying dialog fragment already exist
        long currentTime = new Date().getTime();
        long time        = award.getAward().getTime();

        String                  title  = getString(R.string.pick_date);
        android.support.v4.app.Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER");
        if (fragment == null || !fragment.isAdded()) {
            DateTimePickerFragment dialog = DateTimePickerFragment.newInstance(3, title, null, time <= 0
                    ? -1 : time, -1, currentTime);
            dialog.setOnDateSelectedListener(dateTimeListener);
            dialog.show(this.getSupportFragmentManager(), "DATE_TIME_PICKER");
        }
    }

    /**
     * Opens the picker directly when reading storage is already allowed. Otherwise it asks for the
     * permission with request code 1, and onRequestPermissionsResult continues from there.
     */
    public void ensureStoragePermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openFilePicker();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    public void openFilePicker() {
        // Refuses when the grid already reports ten or more entries. addAttachments checks the
        // limit again for the files actually picked.
        if (attachmentAdapter.getCount() >= 10) {
            toastHelper.show(R.string.exceed_max_attachment_count);
            return;
        }

        // Let the user pick existing local files
        String title = getString(R.string.import_existing_file);

        // Accepts any MIME type, local files only. Multiple selection is requested on API 18 and
        // up, matching the ClipData handling in onActivityResult, and the result arrives with
        // request code 9001.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        startActivityForResult(Intent.createChooser(intent, title), 9001);
    }

    /**
     * Copies the name into the award and re-checks the submit button.
     */
    static class NameTextWatcher implements TextWatcher {
        private EditHonorActivity activity;

        NameTextWatcher(EditHonorActivity activity) {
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
            // Runs on every edit, including setText from populateViews. It needs award.getAward()
            // to be non-null, which populateViews ensures.
            activity.award.getAward().setName(s.toString());
            activity.updateRightButton();
        }
    }

    /**
     * Copies the organization into the award's institution and re-checks the submit button.
     */
    static class OrganizationTextWatcher implements TextWatcher {
        private EditHonorActivity activity;

        OrganizationTextWatcher(EditHonorActivity activity) {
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
            // The organization field maps to the award's institution, which both updateRightButton
            // and submitAward require.
            activity.award.getAward().setInstitution(s.toString());
            activity.updateRightButton();
        }
    }

    /**
     * Copies the introduction into the award's description and re-checks the submit button.
     */
    static class IntroductionTextWatcher implements TextWatcher {
        private EditHonorActivity activity;

        IntroductionTextWatcher(EditHonorActivity activity) {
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
            // The description does not affect the button in add mode; on submit only its length is
            // checked.
            activity.award.getAward().setDescription(s.toString());
            activity.updateRightButton();
        }
    }

    /**
     * Stores the picked day as the award's time and shows it as populateViews does.
     */
    static class DateTimeListener implements DateTimePickerListener {
        private EditHonorActivity activity;

        DateTimeListener(EditHonorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDatetimeSet(long datetimeMillis) {
            // The picked millisecond value is stored as given; submitAward later rejects it if it
            // lies after the end of today.
            activity.award.getAward().setTime(datetimeMillis);
            activity.gainTimeTextView.setText(DateUtils.format(datetimeMillis, activity.getString(R.string.date_pattern)));
            activity.updateRightButton();
        }

        @Override
        public void onDatetimeSet(String datetimeText) {
        }
    }

    /**
     * The exit dialog: submit saves the changes, cancel leaves without them.
     */
    static class ConfirmDialogListener implements ConfirmDialogFragment.OnConfirmListener {
        private EditHonorActivity activity;

        ConfirmDialogListener(EditHonorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm() {
            // Confirming runs submitAward's full validation. On a failure a toast appears and the
            // screen stays open.
            activity.submitAward();
        }

        @Override
        public void onCancel() {
            activity.finish();
        }
    }
}
