/*
 * Lets the user edit one organization text field and save it through a presenter. start packs the
 * org id, current text and field id into the intent, and onCreate reads them back, closing at once
 * when the org id is not positive and otherwise calling setupView to choose the title, hint and
 * length cap. Typing reveals the save text, and pressing it runs saveField, which validates the
 * trimmed text and calls modifyInfo. The presenter reports through the OrgEditView callbacks:
 * setLoading toggles the dialog, errors become toasts, and success forwards the response to
 * EditOrgActivity and closes the screen.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.org.ModifyInfoResponse;
import com.bellerio.mvp.contract.OrgEditView;
import com.bellerio.mvp.impl.OrgPresenterImpl;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.titlebar.TitleBarEdit;

/**
 * Edits one text field of an organization. field_name_id 2 to 6 selects a specific field, and any
 * other value edits the name. Each save sends only that one field.
 */
public class EditOrgFieldActivity extends BaseActivity implements OrgEditView, TitleBarEdit.OnItemClickListener
{
    /**
     * Package-private so the generated ViewBinder can assign it during ButterKnife.bind in
     * onCreate.
     */
    @Bind(R.id.title_bar_org_field)
    TitleBarEdit titleBar;

    @Bind(R.id.edt_data)
    EditText edtData;

    /**
     * Text from the launch intent and possibly null; saveField compares the edited text with it
     * and setupView pre-fills it.
     */
    String originalText;

    /**
     * Read from the "org_id" extra, which defaults to -1.
     */
    private int orgId;

    /**
     * Read from the "field_name_id" extra, which defaults to 1; setupView and saveField both
     * switch on it.
     */
    private int fieldNameId;

    private LoadingDialog loadingDialog;

    private OrgPresenterImpl orgPresenter;

    private Toaster toaster;


    /**
     * Any change makes the save text visible, even one that restores the original; saveField then
     * only closes. setupView adds this watcher before setText, so a non-null originalText already
     * fires it once.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            titleBar.setRightTextVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    /**
     * The extra keys must match those read in onCreate; an orgId of 0 or less makes the new screen
     * finish right away.
     */
    public static void start(Activity activity, int orgId, String text, int fieldNameId)
    {
        Intent intent = new Intent(activity, EditOrgFieldActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("org_id", orgId);
        intent.putExtra("field_name_id", fieldNameId);
        activity.startActivity(intent);
    }

    // Unchanged text only closes the screen; otherwise the one edited field is sent.
    private void saveField()
    {
        // Only the edited text is trimmed before the comparison and before it is sent.
        String newText = edtData.getText().toString().trim();

        if (StringUtil.isEqual(originalText, newText))
        {
            finish();
        }
        else
        {
            // Each field id fills a different argument slot of modifyInfo, and every other text
            // argument stays null. Counting after orgId: name 1, case 2 → 2, case 3 → 5, case 4
            // → 6, case 5 → 7, case 6 → 8.
            switch (fieldNameId)
            {
                case 2:
                    // For fields 2 to 6 an empty value passes and is sent as is. Example: 10001
                    // characters shows the too-long toast, sends nothing and keeps the screen
                    // open.
                    if (!StringUtil.isEmpty(newText) && newText.length() > 10000)
                    {
                        toaster.show(R.string.E_ORG_DESCRIPTION_TOO_LONG);
                        return;
                    }

                    orgPresenter.modifyInfo(orgId, null, newText, null, null, null, null, null, null);
                    break;

                case 3:
                    if (!StringUtil.isEmpty(newText) && newText.length() > 10000)
                    {
                        toaster.show(R.string.E_ORG_ADVANTAGE_TOO_LONG);
                        return;
                    }

                    orgPresenter.modifyInfo(orgId, null, null, null, null, newText, null, null, null);
                    break;

                case 4:
                    if (!StringUtil.isEmpty(newText) && newText.length() > 10000)
                    {
                        toaster.show(R.string.E_ORG_REASON_TOO_LONG);
                        return;
                    }

                    orgPresenter.modifyInfo(orgId, null, null, null, null, null, newText, null, null);
                    break;

                case 5:
                    if (!StringUtil.isEmpty(newText) && newText.length() > 10000)
                    {
                        toaster.show(R.string.E_ORG_PLANNING_TOO_LONG);
                        return;
                    }

                    orgPresenter.modifyInfo(orgId, null, null, null, null, null, null, newText, null);
                    break;

                case 6:
                    if (!StringUtil.isEmpty(newText) && newText.length() > 10000)
                    {
                        toaster.show(R.string.E_ORG_FORE_PERFORMANCE_TOO_LONG);
                        return;
                    }

                    orgPresenter.modifyInfo(orgId, null, null, null, null, null, null, null, newText);
                    break;

                default:
                    // The name is the only field that may not be empty. Its 200-char cap equals
                    // the default maxLength in setupView.
                    if (StringUtil.isEmpty(newText))
                    {
                        toaster.show(R.string.E_ORG_SLOGAN_EMPTY);
                        return;
                    }

                    if (newText.length() > 200)
                    {
                        toaster.show(R.string.E_ORG_SLOGAN_TOO_LONG);
                        return;
                    }

                    orgPresenter.modifyInfo(orgId, newText, null, null, null, null, null, null, null);
                    break;
            }
        }
    }

    /**
     * Picks the title, hint and length cap from fieldNameId, then configures the title bar and
     * edit box. Only field 2 raises maxLength to 10000, and every other id, including 3 to 6,
     * keeps 200.
     */
    private void setupView()
    {
        String nameTxt;
        int nameHint;
        int maxLength = 200;

        switch (fieldNameId)
        {
            // The default branch handles field id 1 and any unknown id as the name.
            default:
                nameTxt = getString(R.string.ORG_SLOGAN);
                nameHint = R.string.edit_slogan_prompt;
                break;

            case 2:
                nameTxt = getString(R.string.ORG_DESCRIPTIONS);
                nameHint = R.string.descriptions_field_prompt;
                maxLength = 10000;
                break;

            case 3:
                nameTxt = getString(R.string.ORG_ADVANTAGE);
                nameHint = R.string.advantage_field_prompt;
                // Field 3 alone switches the keyboard to the phone input type.
                edtData.setInputType(InputType.TYPE_CLASS_PHONE);
                break;

            case 4:
                nameTxt = getString(R.string.ORG_REASON);
                nameHint = R.string.reason_field_prompt;
                break;

            case 5:
                nameTxt = getString(R.string.ORG_PLANNING);
                nameHint = R.string.planning_field_prompt;
                break;

            case 6:
                nameTxt = getString(R.string.ORG_FORE_PERFORMANCE);
                nameHint = R.string.fore_performance_field_prompt;
                break;
        }

        titleBar.setLeftImageResource(R.drawable.title_return_btn_pressed);
        titleBar.setOnItemClickListener(this);
        titleBar.setText(nameTxt);
        // Save is hidden until the text watcher sees a change.
        titleBar.setRightTextVisibility(View.INVISIBLE);
        edtData.setMinHeight(ColorUtils.getEditMinHeight(this));
        edtData.setHint(nameHint);
        // setFilters replaces any filters set in the layout with this single length cap.
        edtData.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        edtData.addTextChangedListener(textWatcher);
        if (originalText != null)
        {
            edtData.setText(originalText);
            // The length filter also applies to setText, so the shown text can be shorter than
            // originalText. min keeps the cursor inside it. For example, a 250-char name is cut
            // to 200 and the cursor goes to 200.
            edtData.setSelection(Math.min(originalText.length(), maxLength));
        }
    }

    /**
     * ButterKnife.bind must run before titleBar or edtData are touched. The toaster, dialog and
     * presenter are created before setupView, so the later callbacks find them set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_edit_org_field);
        ButterKnife.bind(this);
        toaster = Toaster.get(this);
        loadingDialog = LoadingDialog.create(this);

        titleBar.setOnItemClickListener(this);
        titleBar.setRightTextResource(R.string.save_btn_txt);
        // The title stays empty until setupView fills it, and it stays empty if the screen
        // finishes on a bad org id.
        titleBar.setText("");

        orgPresenter = new OrgPresenterImpl(this);
        // The -1 default makes a missing org id close the screen. The default field id 1 selects
        // the name.
        orgId = getIntent().getIntExtra("org_id", -1);
        fieldNameId = getIntent().getIntExtra("field_name_id", 1);
        originalText = getIntent().getStringExtra("text");

        if (orgId <= 0)
        {
            finish();
        }
        else
        {
            setupView();
        }
    }

    /**
     * Hides the keyboard before the default back handling closes the screen.
     */
    @Override
    public void onBackPressed()
    {
        hideSoftInput();
        super.onBackPressed();
    }

    /**
     * Leaving through the title bar's back button discards the edit without saving.
     */
    @Override
    public void onLeftClicked(View view, View itemView)
    {
        hideSoftInput();
        finish();
    }

    /**
     * Hides the keyboard first, then validates and sends, or closes when the text is unchanged.
     */
    @Override
    public void onRightClicked(View view, View itemView)
    {
        hideSoftInput();
        saveField();
    }

    /**
     * Called by the presenter around the modifyInfo request to show or dismiss the shared loading
     * dialog.
     */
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

    /**
     * Maps the server error code to a message and shows it, leaving the screen open so the user
     * can retry.
     */
    @Override
    public void onProtocolException(ProtocolException exception)
    {
        String error = MaqvApplication.getErrorMessage(this, exception.getCode());
        toaster.show(error);
    }

    /**
     * Passes the server response to the org edit screen and closes only after a save succeeds.
     */
    @Override
    public void onModifySuccess(ModifyInfoResponse response)
    {
        EditOrgActivity.notifyInfoChanged(response);
        finish();
    }
}
