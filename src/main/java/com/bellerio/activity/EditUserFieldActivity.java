/*
 * Lets the user edit one profile text field (real name, title or about text) and sends the change
 * through ModifyInfoPresenter. onCreate reads the field id and starting text from the intent, and
 * initViews then sets the title, hint and length limit for that field. A text watcher shows the
 * save button only while the trimmed input differs from the starting text. saveField applies each
 * field's length rules before calling the presenter, which answers through setLoading,
 * onProtocolException or onModifySuccess; the last one hands the response to
 * EditUserActivity.notifyUserInfoChanged and closes the screen.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.user.ModifyInfoResponse;
import com.bellerio.mvp.contract.ModifyInfoView;
import com.bellerio.mvp.impl.ModifyInfoPresenter;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.titlebar.TitleBarEdit;

public class EditUserFieldActivity extends BaseActivity implements ModifyInfoView, TitleBarEdit.OnItemClickListener {

    @Bind(R.id.titlebar_edit) TitleBarEdit titleBar;
    @Bind(R.id.edt_data) EditText edtData;

    private LoadingDialog loadingDialog;
    private Toaster toaster;

    private int fieldNameId;
    private ModifyInfoPresenter modifyPresenter;
    /**
     * Starting text from the intent, or null when the extra is absent; both the watcher and
     * saveField compare the trimmed input against it with StringUtil.isEqual.
     */
    String originalText;

    /**
     * fieldNameId selects the field: 2 is the title, 3 is the about text, and any other value
     * is the real name. text fills the editor and is the baseline that saveField compares against.
     */
    public static void start(Activity activity, String text, int fieldNameId) {
        Intent intent = new Intent(activity, EditUserFieldActivity.class);

        intent.putExtra("text", text);
        intent.putExtra("field_name_id", fieldNameId);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_field_user);
        ButterKnife.bind(this);
        toaster = Toaster.getInstance(this);
        loadingDialog = LoadingDialog.getInstance(this);
        titleBar.setOnItemClickListener(this);
        titleBar.setRightTextResource(R.string.save);
        titleBar.setText("");
        modifyPresenter = new ModifyInfoPresenter(this);

        // A missing extra defaults to 1, which falls into the default case and edits the real
        // name.
        fieldNameId = getIntent().getIntExtra("field_name_id", 1);
        originalText = getIntent().getStringExtra("text");

        initViews();
    }

    private void initViews() {

        // The 200 limit holds for the title and the real name; only the about text raises it to
        // 10000 below.
        int maxLength = 200;

        String title = "";
        int hintId = 0;

        switch (fieldNameId) {
            case 2:
                title = getString(R.string.org_name);
                hintId = R.string.edit_orgration_nature;
                break;

            case 3:
                title = getString(R.string.about);
                hintId = R.string.edit_about;
                maxLength = 10000;
                break;

            default:
                title = getString(R.string.realname);
                hintId = R.string.edit_nickname;
                break;
        }

        titleBar.setLeftImageResource(R.mipmap.ic_back);
        titleBar.setOnItemClickListener(this);
        titleBar.setText(title);
        // The save button stays hidden until the watcher sees text that differs from the starting
        // text.
        titleBar.setRightTextVisibility(View.INVISIBLE);

        edtData.setMinHeight(ColorUtils.getScreenHeight(this));
        edtData.setHint(hintId);
        // setText below also passes through this filter, so a longer starting text is cut to
        // maxLength.
        edtData.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The watcher is attached before setText, so the initial setText already runs
        // afterTextChanged once; e.g. a 250-character name is cut to 200, no longer equals
        // originalText, and the save button appears.
        edtData.addTextChangedListener(textWatcher);

        if (originalText != null) {
            edtData.setText(originalText);
            // Capping at maxLength keeps the cursor inside the text after the filter has shortened
            // it.
            edtData.setSelection(Math.min(originalText.length(), maxLength));
        }
    }

    @Override
    public void onLeftClicked(View leftView, View titleView) {
        // The keyboard is closed before finishing so it does not stay open over the previous
        // screen.
        hideSoftInput();
        finish();
    }

    @Override
    public void onRightClicked(View rightView, View titleView) {
        hideSoftInput();
        saveField();
    }

    @Override
    public void onProtocolException(ProtocolException error) {
        String message = MaqvApplication.getErrorMessage(this, error.getCode());
        toaster.show(message);
    }

    @Override
    public void onModifySuccess(ModifyInfoResponse r) {
        // The response goes to EditUserActivity before this screen closes, so the profile screen
        // can show the new value.
        EditUserActivity.notifyUserInfoChanged(r);
        this.finish();

    }

    @Override
    public void setLoading(boolean show) {
        if (show) {
            loadingDialog.show();
        }
        else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        hideSoftInput();
        super.onBackPressed();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means that adding only spaces to unchanged text keeps the save button
            // hidden.
            titleBar.setRightTextVisibility(StringUtil.isEqual(originalText, s.toString().trim()) ? View.INVISIBLE : View.VISIBLE);
        }
    };

    /**
     * Reads the trimmed input, closes at once when it equals the starting text, and otherwise
     * checks the rule for the current field before sending.
     */
    private void saveField() {
        String text = edtData.getText().toString().trim();

        // Unchanged text closes the screen without a request.
        if (StringUtil.isEqual(originalText, text)) {
            this.finish();
            return;
        }

        switch (fieldNameId) {
            case 2:
                // Empty text passes this check and is sent, which clears the title.
                if (!StringUtil.isEmpty(text) && text.length() > 200) {
                    toaster.show(R.string.toast_orgname_limit);
                } else {
                    // The argument position selects the field: first is the real name, second the
                    // title, third the about text.
                    modifyPresenter.modifyInfo(null, text, null, null, null);
                }
                break;

            case 3:
                //无内容 设置空即可
                if ( !StringUtil.isEmpty(text) && text.length() > 10000) {
                    toaster.show(R.string.toast_about_limit);
                } else {
                    modifyPresenter.modifyInfo(null, null, text, null, null);
                }
                break;

            default:
                // The real name, unlike the other two fields, may not be empty; input of only
                // spaces trims to empty and shows this toast.
                if (StringUtil.isEmpty(text)) {
                    toaster.show(R.string.toast_nickname_not_empty);
                } else if (text.length() > 200) {
                    toaster.show(R.string.toast_nickname_limit);
                } else {
                    modifyPresenter.modifyInfo(text, null, null, null, null);
                }
        }
    }
}
