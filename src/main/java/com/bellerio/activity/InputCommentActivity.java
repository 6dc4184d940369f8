/*
 * Lets the user write a comment on a task and hands it to a CommentPresenter2 for saving. launch
 * passes the task id and a gotoComment flag. onCreate checks the id, binds the views, keeps submit
 * unclickable until the box has non-blank text, and creates the presenter. The presenter reports
 * back through the CommentView2 methods: setLoading toggles the loading dialog, onSubmitFailed
 * shows the error, and onCommentSaved opens CommentActivity or forwards the comment to it before
 * closing. onDestroy releases the presenter.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexComment;
import com.bellerio.mvp.contract.CommentPresenter2;
import com.bellerio.mvp.contract.CommentView2;
import com.bellerio.mvp.impl.CommentPresenterImpl2;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;

/**
 * 评论信界面
 */
public class InputCommentActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        CommentView2 {

    @Bind(R.id.btn_close)
    Button btnClose;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    @Bind(R.id.edt_content)
    EditText edtContent;

    /**
     * -1 when the intent has no task_id; onCreate treats any negative id as fatal.
     */
    private int taskId;
    private boolean gotoComment;
    private LoadingDialog loadingDialog;
    private Toaster toaster;
    private CommentPresenter2 presenter;

    public static void launch(Activity act, int taskId, boolean gotoComment) {
        Intent intent = new Intent(act, InputCommentActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("goto_comment", gotoComment);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_comment);

        loadingDialog = LoadingDialog.create(this);
        toaster = Toaster.create(this);

        taskId = getIntent().getIntExtra("task_id", -1);
        gotoComment = getIntent().getBooleanExtra("goto_comment", false);
        // For example, when launched without task_id the id is -1. The session is cleared, login
        // is opened, and this form finishes before binding, leaving presenter null.
        if (taskId < 0) {
            toaster.show(R.string.text_error_no_task_id);
            BaseActivity.clearSession(this);
            BaseActivity.openLogin(this, LoginActivity.class);
            finish();
            return;
        }

        ButterKnife.bind(this);

        btnClose.setOnClickListener(this);

        btnSubmit.setOnClickListener(this);
        // Starts unclickable because the box is empty; afterTextChanged switches it.
        btnSubmit.setClickable(false);

        edtContent.addTextChangedListener(this);

        presenter = new CommentPresenterImpl2(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty: three spaces trim to length 0 and keep submit
        // disabled.
        if (s.toString().trim().length() > 0) {
            btnSubmit.setTextColor(ColorUtils.getColorStateList(this, R.color.text_blue));
            btnSubmit.setClickable(true);
        } else {
            btnSubmit.setTextColor(ColorUtils.getColor(this, R.color.btn_text_less));
            btnSubmit.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_input_comment:
                finish();
                break;
            case R.id.btn_submit:
                String content = edtContent.getText().toString().trim();
                // The trimmed text is what gets sent, and an empty one gives a toast instead of a
                // presenter call.
                if (StringUtil.isEmpty(content)) {
                    toaster.show(R.string.text_error_empty_comment);
                } else {
                    presenter.submitComment(taskId, content);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is null when onCreate returned early for a bad task id.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onSubmitFailed(ProtocolException e) {
        String message = MaqvApplication.getErrorMessage(this, e.getCode());
        toaster.show(message);
    }

    @Override
    public void onCommentSaved(ComplexComment comment) {
        // With gotoComment, the task's comments are opened through CommentActivity.start3;
        // otherwise the saved comment goes to CommentActivity.postCommentUpdate. Both paths then
        // finish this form.
        if (gotoComment) {
            CommentActivity.start3(this, taskId);
        } else {
            CommentActivity.postCommentUpdate(comment);
        }
        finish();
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }
}
