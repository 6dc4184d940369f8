/*
 * Lets the user report a comment: they type a reason, and it is sent with the user and comment IDs
 * through a presenter. onCreate reads both IDs. If either is missing or not positive, it clears
 * the login and opens the login screen before any view is bound. The submit button becomes
 * clickable only once afterTextChanged sees non-empty trimmed text. After onSubmitSuccess a toast
 * appears and the screen closes 300 ms later.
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

import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.mvp.contract.ReportPresenter;
import com.bellerio.mvp.contract.ReportView;
import com.bellerio.mvp.presenter.ReportPresenterImpl;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;

public class InputReportActivity extends BaseActivity implements TextWatcher, View.OnClickListener, ReportView {

  @Bind(2131624371) Button btnClose;
  @Bind(2131624372) Button btnSubmit;

  @Bind(2131624373) EditText edtContent;

  private ReportPresenter presenter;
  private LoadingDialog loadingDialog;
  private Toaster toast;

  private int userId;
  private int commentId;

  public static void start(Activity activity, int userId, int commentId) {
    Intent intent = new Intent(activity, InputReportActivity.class);
    intent.putExtra("user_id", userId);
    intent.putExtra("comment_id", commentId);
    activity.startActivity(intent);
  }

  /**
   * Toasts the message that MaqvApplication maps from the error code.
   */
  @Override public void showError(ProtocolException e) {
    String error = MaqvApplication.getErrorMessage(this, e.getCode());
    toast.show(error);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // Whitespace-only text greys the submit button out and makes it unclickable.
    if (s.toString().trim().length() <= 0) {
      btnSubmit.setTextColor(ColorUtils.getGrayColor(this, 2131558429));
      btnSubmit.setClickable(false);
    } else {
      btnSubmit.setTextColor(ColorUtils.getColor(this, 2131558555));
      btnSubmit.setClickable(true);
    }
  }

  @Override public void setLoading(boolean loading) {
    if (loading) {
      loadingDialog.show();
    } else {
      loadingDialog.dismiss();
    }
  }

  @Override public void onSubmitSuccess() {
    toast.show(2131165780);
    // btnClose is used only to post the delayed task on the main thread, 300 ms after the toast is
    // shown.
    btnClose.postDelayed(new FinishDelayTask(this), 300);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case 2131624371:
        finish();
        break;
      case 2131624372:
        String content = edtContent.getText().toString().trim();
        // Empty content is also refused here with a toast, whatever the button's clickable state.
        if (StringUtil.isEmpty(content)) {
          toast.show(2131165384);
        } else {
          presenter.submitReport(userId, commentId, content);
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2130968631);

    loadingDialog = LoadingDialog.create(this);
    toast = Toaster.create(this);

    userId = getIntent().getIntExtra("user_id", -1);
    commentId = getIntent().getIntExtra("comment_id", -1);

    // The -1 default makes a missing extra fail this check.
    if (userId <= 0 || commentId <= 0) {
      toast.show(2131165621);
      BaseActivity.clearLoginInfo(this);
      BaseActivity.launch(this, LoginActivity.class);
      finish();
      return;
    }

    // Binding happens after the ID check, so the early-return path never touches the views.
    // presenter stays null on that path, which is why onDestroy checks it.
    ButterKnife.bind(this);
    btnClose.setOnClickListener(this);
    btnSubmit.setOnClickListener(this);
    // The button starts unclickable because the field begins empty and afterTextChanged has not
    // yet run.
    btnSubmit.setClickable(false);
    edtContent.addTextChangedListener(this);

    presenter = new ReportPresenterImpl(this);
  }

  @Override
  protected void onDestroy() {
    if (presenter != null) {
      presenter.detachView();
    }
    super.onDestroy();
  }

  /**
   * Closes the screen once the success toast has had its moment.
   */
  static class FinishDelayTask implements Runnable {
    private final InputReportActivity activity;

    FinishDelayTask(InputReportActivity activity) {
      this.activity = activity;
    }

    @Override public void run() {
      activity.finish();
    }
  }
}
