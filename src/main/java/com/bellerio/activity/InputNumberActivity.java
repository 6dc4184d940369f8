/*
 * Lets the user enter one number and returns it to the caller as a double in the "text" extra.
 * start passes the title, initial value, hint, unit and input-type flags. onCreate shows the
 * initial value only when it is zero or more, and shortens it according to those flags. Leaving by
 * the title bar's left button or by back returns RESULT_OK with the parsed value. getResultLong
 * and getResultDouble read that value, and both fall back to -1.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.widget.titlebar.TitleBarEdit;

public class InputNumberActivity extends BaseActivity implements TitleBarEdit.OnItemClickListener {

  @Bind(2131624362) TitleBarEdit titleBar;
  @Bind(2131624364) EditText edtData;
  @Bind(2131624365) TextView tvUnit;
  @Bind(2131624363) TextView tvTips;

  /**
   * The type argument is stored as the "limit" extra and is applied as the EditText's input type.
   */
  public static void start(Activity activity, int requestCode, String title, double text, String hint, String unit, int type) {
    Intent intent = new Intent(activity, InputNumberActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("text", text);
    intent.putExtra("hint", hint);
    intent.putExtra("unit", unit);
    intent.putExtra("limit", type);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * The cast truncates toward zero, so 3.9 becomes 3 and the -1 fallback stays -1.
   */
  public static long getResultLong(Intent data) {
    return (long)data.getDoubleExtra("text", -1);
  }

  public static double getResultDouble(Intent data) {
    return data.getDoubleExtra("text", -1);
  }

  /**
   * An empty or unparsable field is still returned as RESULT_OK, carrying -1 from parseInput.
   */
  private void returnResult() {

    double text = parseInput();

    Intent data = new Intent();
    data.putExtra("text", text);
    setResult(Activity.RESULT_OK, data);
    finish();
  }

  private double parseInput() {
    double text = -1;

    String temp = edtData.getText().toString().trim();
    try {
      text = Double.parseDouble(temp);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }

    return text;
  }

  @Override
  public void onLeftClicked(View v, View view) {
    returnResult();
  }

  @Override
  public void onRightClicked(View v, View view) {

  }

  @Override
  public void onBackPressed() {
    returnResult();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2130968629);
    ButterKnife.bind(this);

    String title = getIntent().getStringExtra("title");
    String hint = getIntent().getStringExtra("hint");
    String unit = getIntent().getStringExtra("unit");
    double text = getIntent().getDoubleExtra("text", -1);
    // Without a limit extra, the field accepts plain unsigned whole numbers.
    int limit = getIntent().getIntExtra("limit", InputType.TYPE_CLASS_NUMBER);

    titleBar.setRightTextVisibility(View.GONE);
    titleBar.setLeftImageResource(2130837608);
    titleBar.setText(title);
    titleBar.setOnItemClickListener(this);
    edtData.setHint(hint);
    edtData.setInputType(limit);
    // A negative initial value, including the -1 default, leaves the field empty so the hint
    // shows.
    if (text >= 0) {
      // show the fraction only for unsigned or decimal input with a non-whole value
      if ((((limit & InputType.TYPE_NUMBER_FLAG_SIGNED) <= 0) || ((limit & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0)) && 0 != text - (long)text) {
        edtData.setText(String.valueOf(text));
        edtData.setSelection(String.valueOf(text).length());
      } else {
        // Whole values are shown without ".0": 5.0 shows as "5". With the signed flag and no decimal
        // flag the value is always truncated, so 2.7 shows as "2".
        edtData.setText(String.valueOf((long)text));
        edtData.setSelection(String.valueOf((long)text).length());
      }
    }
    tvUnit.setText(unit);

    // The tips line is shown only when the hint equals one particular string resource.
    if (getString(2131165535).equals(hint)) {
      tvTips.setVisibility(View.VISIBLE);
      tvTips.setText(2131165876);
    } else {
      tvTips.setVisibility(View.GONE);
    }
  }
}
