/*
 * Edits one task through a form of rows. Each row opens an input screen or picker, and its result
 * is written into the one in-memory Drafts object and redrawn by refreshViews. onCreate chooses
 * where that Drafts comes from: the saved instance state first, else the server copy of the task
 * when a project id is given, else the user's stored draft or a fresh one. Loading the task,
 * loading areas and publishing run on plain threads. Each thread posts either its result or a
 * ProtocolException to EventBus under one tag, and the subscriber is picked by the posted object's
 * type. Attachments are held and uploaded by AttachmentAdapter, whose uploaded list is copied back
 * into the draft.
 */
package com.bellerio.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.adapter.AttachmentAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.task.UploadAttachmentForm;
import com.bellerio.business.model.Area;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Category;
import com.bellerio.business.model.Drafts;
import com.bellerio.business.model.User;
import com.bellerio.business.response.area.GetAreaResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.service.AreaService;
import com.bellerio.business.service.TaskService;
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.AllTaskFragment;
import com.bellerio.fragment.PublishedTaskFragment;
import com.bellerio.utils.DateUtils;
import com.bellerio.utils.FileUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.AreaPicker;
import com.bellerio.widget.DateTimePickerFragment;
import com.bellerio.widget.DateTimePickerListener;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.gridview.FixedGridView;
import com.bellerio.widget.slideswitch.SlideSwitch;
import com.bellerio.widget.titlebar.TitleBarEdit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The task editor. Opened from a task page it edits that task (TaskService.modifyTask); opened
 * from anywhere else it writes a new task, kept as the user's draft (t_drafts) while it is not
 * published: leaving keeps it, the next opening resumes it, and publishing deletes it.
 */
public class EditTaskActivity extends BaseActivity implements View.OnClickListener, TitleBarEdit.OnItemClickListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, SlideSwitch.SlideListener,
        AreaPicker.OnItemClickListener, DateTimePickerListener, AttachmentAdapter.AttachmentListener {

    /**
     * Intent extra holding the task id as a string. doGotoEditTaskActivity reads it from the
     * calling activity's intent and puts it on the new one under the same key.
     */
    private static final String BUNDLE_KEY_PROJECT_ID = "projectId";
    private static final String BUNDLE_KEY_DRAFTS = "drafts";
    /**
     * Each tag pairs one background post with its two subscribers. The success and failure
     * subscribers share the tag and are told apart by parameter type.
     */
    private static final String EVENT_LOAD_TASK = "load_task_to_edit";
    private static final String EVENT_LOAD_AREA = "load_area_when_edit_task";
    private static final String EVENT_PUBLISH = "publish_task";

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to choose which
     * draft field the returned data fills, so each must stay distinct.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_SUMMARY = 2;
    private static final int REQUEST_DESCRIPTION = 3;
    private static final int REQUEST_REQUIREMENT = 4;
    private static final int REQUEST_PROPOSAL = 5;
    private static final int REQUEST_COMMENTS = 6;
    private static final int REQUEST_CATEGORY = 7;
    private static final int REQUEST_DURATION = 8;
    private static final int REQUEST_PAYMENT = 9;
    /**
     * Request code of the file chooser. Its value differs from the field codes 1 to 9, so a file
     * result is never read as a field value.
     */
    private static final int REQUEST_FILE = 9001;

    /**
     * Set in onCreate. Its id becomes the draft's author and is the key used to look up stored
     * drafts.
     */
    private User loginUser;
    /**
     * A value of zero or less means a new task, and a positive value means editing that published
     * task. This choice is checked again in leave, refreshViews, publish and onPublishOK.
     */
    private int projectId;
    /**
     * The single model that every row reads from and every picker writes into. It is also what the
     * instance state saves and what publish sends.
     */
    private Drafts drafts;
    private TaskService taskService = new TaskService();

    /**
     * Anchor view passed to areaPicker.show.
     */
    private View rootView;
    private RadioGroup rgWay;
    private TextView tvName;
    private TextView tvSummary;
    private TextView tvDescription;
    private TextView tvRequirement;
    private TextView tvCategory;
    private TextView tvArea;
    private TextView tvCloseTime;
    private TextView tvDuration;
    private TextView tvPayment;
    private SlideSwitch swNeedBudget;
    /**
     * Row for the proposal requirement. refreshViews shows it only when the bidding way is chosen.
     */
    private View llyProposal;
    private TextView tvProposal;
    private TextView tvComments;
    private FixedGridView gvAttachment;
    private AttachmentAdapter attachmentAdapter;
    private AreaPicker areaPicker;
    private LoadingDialog loadingDialog;
    private Toaster toaster;

    /**
     * Opened from a task page, the editor edits that task (its "projectId" extra); from anywhere
     * else it writes a new task.
     */
    public static void doGotoEditTaskActivity(Activity activity) {
        // The caller's own projectId extra is forwarded unchanged. A caller started without one
        // passes null, and the editor then starts a new task.
        Intent intent = new Intent(activity, EditTaskActivity.class);
        intent.putExtra(BUNDLE_KEY_PROJECT_ID, activity.getIntent().getStringExtra(BUNDLE_KEY_PROJECT_ID));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_task);

        // Without a logged-in user there is nothing to own or load. The app goes back to the login
        // screen, and the return ends onCreate before any view or field is set up.
        loginUser = new UserService().obtainUser(getLiteOrm());
        if (loginUser == null) {
            fireException(this);
            doExistApplication(this, LoginActivity.class);
            finish();
            return;
        }

        loadingDialog = LoadingDialog.create(this);
        toaster = Toaster.create(this);
        areaPicker = new AreaPicker(this);
        areaPicker.setOnItemClickListener(this);

        TitleBarEdit titleBar = (TitleBarEdit) findViewById(R.id.bar_edit_task);
        titleBar.setOnItemClickListener(this);
        titleBar.setRightTextResource(R.string.task_publish);
        rootView = findViewById(R.id.lly_edit_task_root);
        rgWay = (RadioGroup) findViewById(R.id.rg_edit_task_way);
        tvName = (TextView) findViewById(R.id.tv_edit_task_name);
        tvSummary = (TextView) findViewById(R.id.tv_edit_task_summary);
        tvDescription = (TextView) findViewById(R.id.tv_edit_task_description);
        tvRequirement = (TextView) findViewById(R.id.tv_edit_task_requirement);
        tvCategory = (TextView) findViewById(R.id.tv_edit_task_category);
        tvArea = (TextView) findViewById(R.id.tv_edit_task_area);
        tvCloseTime = (TextView) findViewById(R.id.tv_edit_task_close_time);
        tvDuration = (TextView) findViewById(R.id.tv_edit_task_duration);
        tvPayment = (TextView) findViewById(R.id.tv_edit_task_payment);
        swNeedBudget = (SlideSwitch) findViewById(R.id.sw_edit_task_need_budget);
        llyProposal = findViewById(R.id.lly_edit_task_proposal);
        tvProposal = (TextView) findViewById(R.id.tv_edit_task_proposal);
        tvComments = (TextView) findViewById(R.id.tv_edit_task_comments);
        gvAttachment = (FixedGridView) findViewById(R.id.gv_edit_task_attachment);

        // Every tappable row and the preview button share the one onClick, which switches on the
        // view id.
        int[] rows = {R.id.lly_edit_task_name, R.id.lly_edit_task_summary, R.id.lly_edit_task_description,
                R.id.lly_edit_task_requirement, R.id.lly_edit_task_category, R.id.lly_edit_task_area,
                R.id.lly_edit_task_close_time, R.id.lly_edit_task_duration, R.id.lly_edit_task_payment,
                R.id.lly_edit_task_proposal, R.id.lly_edit_task_comments, R.id.btn_edit_task_preview};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
        swNeedBudget.setSlideListener(this);

        // Uploads go to the task upload API. This activity is the listener, so each finished
        // upload updates the draft's attachment list.
        attachmentAdapter = new AttachmentAdapter(this, UploadAttachmentForm.API_URL_TASK);
        attachmentAdapter.setAttachmentListener(this);
        gvAttachment.setAdapter(attachmentAdapter);
        gvAttachment.setOnItemClickListener(this);

        // A missing or empty extra gives 0, a new task. For example, "42" gives 42, and the title
        // shows the edit-project text.
        String id = getIntent().getStringExtra(BUNDLE_KEY_PROJECT_ID);
        projectId = StringUtil.isEmpty(id) ? 0 : Integer.parseInt(id);
        titleBar.setText(projectId > 0 ? R.string.edit_project : R.string.task_new);

        // Restored state comes before both other sources, so a rotation keeps unsaved edits even
        // while a published task is being edited.
        if (savedInstanceState != null) {
            drafts = (Drafts) savedInstanceState.getSerializable(BUNDLE_KEY_DRAFTS);
        }
        if (drafts != null) {
            showDrafts();
        } else if (projectId > 0) {
            loadTask();
        } else {
            // The newest draft of the user comes back; without one a new draft starts.
            List list = taskService.getDraftsByEmail(getLiteOrm(), loginUser.getId());
            // Only element 0 of the result is resumed.
            if (list != null && list.size() > 0) {
                drafts = (Drafts) list.get(0);
            } else {
                drafts = new Drafts();
                // A new draft takes the current time in milliseconds as its id. leave and
                // onPublishOK later use this id to store or delete it.
                drafts.setId(System.currentTimeMillis());
                drafts.setAuthor(String.valueOf(loginUser.getId()));
            }
            showDrafts();
        }
        // Areas are loaded in every case so the area row can open its picker. On failure the
        // picker stays empty, and tapping the row starts the load again.
        loadAreas();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The whole draft is serialized, so Drafts must stay Serializable. onCreate reads it back
        // under the same key.
        outState.putSerializable(BUNDLE_KEY_DRAFTS, drafts);
        super.onSaveInstanceState(outState);
    }

    /**
     * A new task is kept as a draft when it holds anything (Drafts.isSaveToLocal); an emptied one
     * is deleted. Edits of a published task are dropped.
     */
    private void leave() {
        if (projectId <= 0 && drafts != null) {
            // addDrafts is given the same draft id every time it is called. Deleting by that id
            // also removes a copy kept by an earlier visit once the user has cleared every field.
            if (drafts.isSaveToLocal()) {
                taskService.addDrafts(getLiteOrm(), drafts);
                toaster.show(R.string.task_draft_kept);
            } else {
                taskService.delDraftsById(getLiteOrm(), drafts.getId());
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back closes the activity only through leave's finish, after the
        // draft has been kept or deleted.
        leave();
    }

    @Override
    public void onLeftClicked(View button, View titleBar) {
        leave();
    }

    @Override
    public void onRightClicked(View button, View titleBar) {
        publish();
    }

    /**
     * Redraws every row from drafts. It is called after each change written into the draft, so the
     * screen follows the model.
     */
    private void refreshViews() {
        // The listener is detached while the button is checked from the draft. Otherwise the check
        // would fire onCheckedChanged, which writes the draft and calls refreshViews again.
        rgWay.setOnCheckedChangeListener(null);
        rgWay.check(drafts.isBidding() ? R.id.rb_edit_task_bidding : R.id.rb_edit_task_normal);
        rgWay.setOnCheckedChangeListener(this);
        // modifyTask does not carry the bidding way, so a published task keeps its own.
        for (int i = 0; i < rgWay.getChildCount(); i++) {
            rgWay.getChildAt(i).setEnabled(projectId <= 0);
        }
        setValue(tvName, drafts.getName());
        setValue(tvSummary, drafts.getSummary());
        setValue(tvDescription, drafts.getDescription());
        setValue(tvRequirement, drafts.getRequirement());
        setValue(tvCategory, Category.format(drafts.getCategories()));
        setValue(tvArea, drafts.getArea() == null ? null : drafts.getArea().getName());
        // A close time of zero or below means unset and shows the not-set text.
        setValue(tvCloseTime, drafts.getCloseTime() <= 0 ? null
                : DateUtils.format(drafts.getCloseTime(), getString(R.string.format_time_01)));
        setValue(tvDuration, StringUtil.isEmpty(drafts.getDuration()) ? null
                : getString(R.string.totally_month, drafts.getDuration()));
        // Without a budget the row shows the no-budget text instead of an amount, whatever payment
        // holds.
        setValue(tvPayment, drafts.isBudgetEnable()
                ? getString(R.string.money_signal) + StringUtil.formatMoney(drafts.getPayment())
                : getString(R.string.budget_none));
        swNeedBudget.setState(drafts.isNeedDesignBudget());
        // The proposal row is shown only for the bidding way, so switching the way changes the
        // form's length.
        llyProposal.setVisibility(drafts.isBidding() ? View.VISIBLE : View.GONE);
        setValue(tvProposal, drafts.getProposalRequirement());
        setValue(tvComments, drafts.getComments());
    }

    /**
     * Called once the draft is there; later the grid leads, as files upload or are removed.
     */
    private void showDrafts() {
        attachmentAdapter.setAttachments(drafts.getAttachments());
        attachmentAdapter.notifyDataSetChanged();
        refreshViews();
    }

    /**
     * Null and empty both show the not-set text, so callers pass null for any field they treat as
     * unset.
     */
    private void setValue(TextView tv, String value) {
        tv.setText(StringUtil.isEmpty(value) ? getString(R.string.task_not_set) : value);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any other screen or picker opens.
        hideSoftInputMethod();
        switch (v.getId()) {
            case R.id.lly_edit_task_name:
                // The name is capped at 50 characters. The summary allows 200, and the long text
                // fields allow 10000.
                InputTextActivity.startWithMaxLengthAndLimit(this, REQUEST_NAME, getString(R.string.task_label_name),
                        drafts.getName(), getString(R.string.hint_task_name), 50, InputType.TYPE_CLASS_TEXT);
                break;
            case R.id.lly_edit_task_summary:
                InputTextActivity.start(this, REQUEST_SUMMARY, getString(R.string.task_label_summary),
                        drafts.getSummary(), getString(R.string.hint_task_summary), 200);
                break;
            case R.id.lly_edit_task_description:
                InputTextActivity.start(this, REQUEST_DESCRIPTION, getString(R.string.task_label_description),
                        drafts.getDescription(), getString(R.string.hint_task_description), 10000);
                break;
            case R.id.lly_edit_task_requirement:
                InputTextActivity.start(this, REQUEST_REQUIREMENT, getString(R.string.task_label_requirement),
                        drafts.getRequirement(), getString(R.string.hint_task_requirement), 10000);
                break;
            case R.id.lly_edit_task_proposal:
                InputTextActivity.start(this, REQUEST_PROPOSAL, getString(R.string.task_label_proposal),
                        drafts.getProposalRequirement(), getString(R.string.hint_task_proposal), 10000);
                break;
            case R.id.lly_edit_task_comments:
                InputTextActivity.start(this, REQUEST_COMMENTS, getString(R.string.task_label_comments),
                        drafts.getComments(), getString(R.string.hint_task_comments), 10000);
                break;
            case R.id.lly_edit_task_category:
                CategoryActivity.start2(this, REQUEST_CATEGORY, drafts.getCategories());
                break;
            case R.id.lly_edit_task_duration:
                // The duration is stored as a string. Empty is passed as -1, and a negative result
                // comes back in onActivityResult as an empty string.
                InputNumberActivity.start(this, REQUEST_DURATION, getString(R.string.task_label_duration),
                        StringUtil.isEmpty(drafts.getDuration()) ? -1 : Double.parseDouble(drafts.getDuration()),
                        getString(R.string.hint_task_design_period), getString(R.string.unit_month), InputType.TYPE_CLASS_NUMBER);
                break;
            case R.id.lly_edit_task_payment:
                // PaymentActivity gets its values under the plain keys flag, payment and detail,
                // and onActivityResult reads them back under the same keys. A payment of 0 or less
                // is sent as -1.
                Intent intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("flag", drafts.isBudgetEnable());
                intent.putExtra("payment", drafts.getPayment() > 0 ? drafts.getPayment() : -1);
                intent.putExtra("detail", drafts.getPaymentDescription());
                startActivityForResult(intent, REQUEST_PAYMENT);
                break;
            case R.id.lly_edit_task_area:
                // The picker opens only when the area list has loaded with at least one area.
                // Otherwise an error is shown and the load is started again, so a later tap can
                // succeed.
                GetAreaResponse areas = areaPicker.getAreaResponse();
                if (areas != null && areas.getAreas() != null && areas.getAreas().length > 0) {
                    areaPicker.show(rootView);
                } else {
                    toaster.show(MaqvApplication.getErrorMessage(this, "L_ERROR_DATA"));
                    loadAreas();
                }
                break;
            case R.id.lly_edit_task_close_time:
                // The earliest time that can be picked is one millisecond after today ends, the
                // start of tomorrow. It is also the first value shown when no close time is set.
                long firstDay = DateUtils.endOfDay(System.currentTimeMillis()) + 1;
                DateTimePickerFragment picker = DateTimePickerFragment.newInstance(3, getString(R.string.task_label_close_time),
                        null, drafts.getCloseTime() > 0 ? drafts.getCloseTime() : firstDay, firstDay, -1);
                picker.setOnDateSelectedListener(this);
                picker.show(getSupportFragmentManager(), "DATE_TIME_PICKER");
                break;
            case R.id.btn_edit_task_preview:
                // The preview gets the draft as it is now, including unset fields.
                PreviewActivity.start(this, drafts);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data change nothing, and the draft keeps its
        // earlier values.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_NAME:
                drafts.setName(InputTextActivity.getResultText(data));
                break;
            case REQUEST_SUMMARY:
                drafts.setSummary(InputTextActivity.getResultText(data));
                break;
            case REQUEST_DESCRIPTION:
                drafts.setDescription(InputTextActivity.getResultText(data));
                break;
            case REQUEST_REQUIREMENT:
                drafts.setRequirement(InputTextActivity.getResultText(data));
                break;
            case REQUEST_PROPOSAL:
                drafts.setProposalRequirement(InputTextActivity.getResultText(data));
                break;
            case REQUEST_COMMENTS:
                drafts.setComments(InputTextActivity.getResultText(data));
                break;
            case REQUEST_CATEGORY:
                drafts.setCategories(CategoryActivity.getCategoriesFromIntent(data));
                break;
            case REQUEST_DURATION:
                long duration = InputNumberActivity.getResultLong(data);
                // A negative number means no duration and is stored as an empty string. For
                // example, 6 is stored as "6".
                drafts.setDuration(duration < 0 ? "" : String.valueOf(duration));
                break;
            case REQUEST_PAYMENT:
                long payment = data.getLongExtra("payment", -1);
                // The budget flag is stored as BUDGET_YES or BUDGET_NO, and a payment returned as
                // -1, or missing, becomes 0.
                drafts.setHasDesignBudget(data.getBooleanExtra("flag", false) ? Drafts.BUDGET_YES : Drafts.BUDGET_NO);
                drafts.setPayment(payment < 0 ? 0 : payment);
                drafts.setPaymentDescription(data.getStringExtra("detail"));
                break;
            case REQUEST_FILE:
                List<File> files = new ArrayList<File>();
                // Multi-select results arrive as ClipData, which exists only from Jelly Bean on. A
                // single pick, or an older system, uses getData instead.
                ClipData clip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? data.getClipData() : null;
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        // Each URI is mapped to a local file. Entries that map to null are dropped
                        // later by excludeUploading.
                        files.add(FileUtils.getLocalFile(this, clip.getItemAt(i).getUri()));
                    }
                } else {
                    files.add(FileUtils.getLocalFile(this, data.getData()));
                }
                addAttachments(files);
                break;
            default:
                // Unknown request codes return here, so refreshViews is skipped.
                return;
        }
        refreshViews();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The chosen way is written to the draft, and the redraw shows or hides the proposal row.
        drafts.setBiddingWay(checkedId == R.id.rb_edit_task_bidding ? Drafts.TYPE_BIDDING : Drafts.TYPE_NORMAL);
        refreshViews();
    }

    @Override
    public void open() {
        // The slide switch calls open and close. Only the draft field is written here, with no
        // redraw.
        drafts.setNeedDesignBudget(Drafts.BUDGET_YES);
    }

    @Override
    public void close() {
        drafts.setNeedDesignBudget(Drafts.BUDGET_NO);
    }

    @Override
    public void onAreaSelected(Area area) {
        drafts.setArea(area);
        refreshViews();
    }

    @Override
    public void onDatetimeSet(long datetimeMillis) {
        drafts.setCloseTime(datetimeMillis);
        refreshViews();
    }

    @Override
    public void onDatetimeSet(String datetimeText) {
    }

    /************************************** attachments **************************************/

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add cell opens the file chooser, first asking for storage read permission when it is
        // not held. Tapping any other cell removes that attachment.
        if (attachmentAdapter.isAddButton(position)) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openFilePicker();
            } else {
                // Request code 1 is the one matched in onRequestPermissionsResult, which opens the
                // chooser once the permission is granted.
                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        } else {
            // After the removal the draft is reset from the adapter, whose getAttachments returns
            // only uploaded entries.
            attachmentAdapter.removeAttachment(position);
            attachmentAdapter.notifyDataSetChanged();
            drafts.setAttachments(attachmentAdapter.getAttachments());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, an empty result, or any other request code shows the no-permission message.
        if (1 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFilePicker();
        } else {
            toaster.show(R.string.no_permission_to_read_file_from_storage);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openFilePicker() {
        // getCount includes the add cell. With 10 attachments it returns 11, so the chooser is
        // refused, while with 9 it returns 10 and the chooser still opens.
        if (attachmentAdapter.getCount() > 10) {
            toaster.show(R.string.exceed_max_attachment_count);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // Several files may be picked at once, and only content on the device is asked for, so
        // each result can map to a local file.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.import_existing_file)), REQUEST_FILE);
    }

    /**
     * An oversize file rejects the whole pick, and files that cannot be read are dropped.
     */
    private void addAttachments(List<File> files) {
        // The count check runs on the whole pick before any filtering. For example, 8 attachments
        // plus a pick of 3 gives 11, and nothing is added.
        if (attachmentAdapter.isOverLimit(files)) {
            toaster.show(R.string.exceed_max_attachment_count);
        } else if (attachmentAdapter.hasLargeFile(files)) {
            toaster.show(R.string.file_is_large);
        } else {
            // Files already uploading are removed first, then those that are not readable regular
            // files. The rest are added and start uploading at once.
            attachmentAdapter.addFiles(attachmentAdapter.filterValidFiles(attachmentAdapter.excludeUploading(files)));
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachmentUploaded(Attachment attachment) {
        // Each finished upload resets the draft's attachments to the adapter's uploaded ones, so
        // files still uploading or failed are not in the draft.
        drafts.setAttachments(attachmentAdapter.getAttachments());
    }

    /************************************** loading **************************************/

    private void loadTask() {
        // The dialog stays until one of the two EVENT_LOAD_TASK subscribers dismisses it.
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result or the exception is posted under one tag, and the posted object's
                    // type picks onLoadTaskOK or onLoadTaskFail.
                    EventBus.getDefault().post(taskService.getTaskInfo(projectId), EVENT_LOAD_TASK);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_LOAD_TASK);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOAD_TASK)
    private void onLoadTaskOK(TaskInfoResponse response) {
        loadingDialog.dismiss();
        // The loaded task replaces drafts as a whole, and its author is set to the current user.
        drafts = Drafts.fromTask(response);
        drafts.setAuthor(String.valueOf(loginUser.getId()));
        showDrafts();
    }

    @Subscriber(tag = EVENT_LOAD_TASK)
    private void onLoadTaskFail(ProtocolException e) {
        loadingDialog.dismiss();
        toaster.show(MaqvApplication.getErrorMessage(this, e.getCode()));
        // A task that fails to load closes the editor, because there is no draft to show.
        finish();
    }

    /**
     * Runs without a loading dialog. The area row checks for a loaded list before it opens the
     * picker.
     */
    private void loadAreas() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EventBus.getDefault().post(new AreaService().getArea(), EVENT_LOAD_AREA);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_LOAD_AREA);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOAD_AREA)
    private void onLoadAreaOK(GetAreaResponse response) {
        areaPicker.setAreaResponse(response);
    }

    /**
     * A failed area load changes nothing here. The area row reports the missing data and retries
     * when it is tapped.
     */
    @Subscriber(tag = EVENT_LOAD_AREA)
    private void onLoadAreaFail(ProtocolException e) {
    }

    /************************************** publishing **************************************/

    /**
     * The task needs a name and a closing date after today; uploads must have finished.
     */
    private void publish() {
        // Nothing is sent before a draft exists, for example while a task is still loading.
        if (drafts == null) {
            return;
        }
        // Running or failed uploads block publishing, because only uploaded attachments have ids
        // to send.
        if (attachmentAdapter.hasUploading() || attachmentAdapter.hasInvalidFile()) {
            toaster.show(R.string.error_exist_invalid_file);
            return;
        }
        if (StringUtil.isEmpty(drafts.getName())) {
            toaster.show(R.string.task_need_name);
            return;
        }
        // The close time is compared with the current moment, so a time already past, or zero for
        // unset, is refused.
        if (drafts.getCloseTime() <= System.currentTimeMillis()) {
            toaster.show(R.string.task_need_close_time);
            return;
        }
        // Category names, the area code, the close-time text and the attachment ids are worked out
        // on the main thread before the request thread starts.
        final Drafts task = drafts;
        final String type = Category.getNames(task.getCategories());
        final String areaCode = task.getArea() == null ? null : task.getArea().getCode();
        final String closeTime = StringUtil.formatTime(task.getCloseTime(), getString(R.string.date_format_datetime_net));
        final String attachment = Attachment.getIds(task.getAttachments());
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TaskInfoResponse response;
                    // Both calls take the same fields, and modifyTask also takes the project id.
                    if (projectId > 0) {
                        response = taskService.modifyTask(projectId, task.getPhone(), task.getEmail(), task.getName(), type,
                                task.getSummary(), areaCode, task.getDescription(), task.getRequirement(), closeTime,
                                task.getDuration(), task.getPayment(), task.getPaymentDescription(), attachment,
                                task.getComments(), task.getBiddingWay(), task.getHasDesignBudget(),
                                task.getNeedDesignBudget(), task.getProposalRequirement());
                    } else {
                        response = taskService.publishTask(task.getPhone(), task.getEmail(), task.getName(), type,
                                task.getSummary(), areaCode, task.getDescription(), task.getRequirement(), closeTime,
                                task.getDuration(), task.getPayment(), task.getPaymentDescription(), attachment,
                                task.getComments(), task.getBiddingWay(), task.getHasDesignBudget(),
                                task.getNeedDesignBudget(), task.getProposalRequirement());
                    }
                    EventBus.getDefault().post(response, EVENT_PUBLISH);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_PUBLISH);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_PUBLISH)
    private void onPublishOK(TaskInfoResponse response) {
        loadingDialog.dismiss();
        // The task lists are reloaded whether the task was published or modified.
        AllTaskFragment.reloadTasks();
        PublishedTaskFragment.reloadMyProjects();
        if (projectId > 0) {
            toaster.show(R.string.task_modified);
            ProjectActivity.doUpdateTaskInfo();
        } else {
            // Only a new task deletes its local draft, by the id set in onCreate. It then opens
            // the new task's detail using the id from the response.
            taskService.delDraftsById(getLiteOrm(), drafts.getId());
            toaster.show(R.string.task_published);
            ProjectActivity.doGotoTaskDetailActivity(this, response.getTask().getId());
        }
        finish();
    }

    @Subscriber(tag = EVENT_PUBLISH)
    private void onPublishFail(ProtocolException e) {
        loadingDialog.dismiss();
        // On failure the editor stays open with the draft unchanged, so publishing can be tried
        // again.
        toaster.show(MaqvApplication.getErrorMessage(this, e.getCode()));
    }
}
