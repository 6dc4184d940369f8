/*
 * Lets the user edit one piece of text and returns it to the caller in the "text" extra. The three
 * start variants differ only in whether they pass a maximum length, an input-type limit, or both.
 * For missing extras, onCreate falls back to multi-line text and no length filter. The left
 * button, back and the keyboard action all go through submit, which trims the text, sets the
 * result and finishes.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.titlebar.TitleBarEdit;

public class InputTextActivity extends BaseActivity implements TitleBarEdit.OnItemClickListener {

  @Bind(2131624375) TitleBarEdit titleBar;
  @Bind(2131624376) EditText edtData;

  private String initialText;

  public static void start(Activity activity, int requestCode, String title, String text, String hint, int maxlength) {
    Intent intent = new Intent(activity, InputTextActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("text", text);
    intent.putExtra("hint", hint);
    intent.putExtra("max_length", maxlength);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void startWithMaxLengthAndLimit(Activity activity, int requestCode,
                                           String title, String text, String hint, int maxlength, int limit) {
    Intent intent = new Intent(activity, InputTextActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("text", text);
    intent.putExtra("hint", hint);
    intent.putExtra("max_length", maxlength);
    intent.putExtra("limit", limit);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void startWithLimit(Activity activity, int requestCode, String title, String text, String hint, int limit) {
    Intent intent = new Intent(activity, InputTextActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("text", text);
    intent.putExtra("hint", hint);
    intent.putExtra("limit", limit);
    activity.startActivityForResult(intent, requestCode);
  }

  public static String getResultText(Intent data) {
    return data.getStringExtra("text");
  }

  /**
   * The result is cancelled only when both the starting text and the trimmed new text are empty.
   * Clearing a non-empty starting text returns RESULT_OK with an empty string, so the caller can
   * tell a deletion from no change.
   */
  private void submit() {
    String text = edtData.getText().toString().trim();
    if (StringUtil.isEmpty(initialText) && StringUtil.isEmpty(text)) {
      setResult(Activity.RESULT_CANCELED);
    } else {
      Intent data = new Intent();
      data.putExtra("text", text);
      setResult(Activity.RESULT_OK, data);
    }

    finish();
  }

  @Override
  public void onLeftClicked(View v, View view) {
    submit();
  }

  @Override
  public void onRightClicked(View v, View view) {

  }

  @Override
  public void onBackPressed() {
    submit();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2130968632);
    ButterKnife.bind(this);

    initialText = getIntent().getStringExtra("text");
    String title = getIntent().getStringExtra("title");
    String hint = getIntent().getStringExtra("hint");
    // The default input type is multi-line text.
    int limit = getIntent().getIntExtra("limit", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    // -1 means no length limit; only values above zero add a filter.
    int maxlength = getIntent().getIntExtra("max_length", -1);

    titleBar.setRightTextVisibility(View.INVISIBLE);
    titleBar.setLeftImageResource(2130837608);
    titleBar.setText(title);
    titleBar.setOnItemClickListener(this);
    // The field is at least as tall as the value from ColorUtils.getScreenHeight.
    edtData.setMinHeight(ColorUtils.getScreenHeight(this));
    edtData.setHint(hint);
    edtData.setInputType(limit);
    // single-line input is shown multi-line, with the editor action handled separately
    if ((limit & InputType.TYPE_TEXT_FLAG_MULTI_LINE) <= 0) {
      // For example, a limit of TYPE_CLASS_TEXT alone becomes TYPE_CLASS_TEXT |
      // TYPE_TEXT_FLAG_MULTI_LINE. The listener is attached only in this branch, so input that was
      // already multi-line gets no action handling.
      edtData.setInputType(limit | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
      edtData.setOnEditorActionListener(new DoneActionListener(this));
    }
    // LengthFilter replaces any filters already on the field and caps typed and pasted text at
    // maxlength characters.
    if (maxlength > 0) edtData.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxlength)});
    if (initialText != null) {
      edtData.setText(initialText);
      // Places the cursor at the end of the shown text.
      edtData.setSelection(edtData.getText().length());
    }
  }

  /**
   * The keyboard's action key submits, as the left button does.
   */
  static class DoneActionListener implements TextView.OnEditorActionListener {
    private InputTextActivity activity;

    DoneActionListener(InputTextActivity activity) {
      this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // Any action ID, with or without an event, submits. Returning true marks the action as
      // handled.
      activity.submit();
      return true;
    }
  }
}
