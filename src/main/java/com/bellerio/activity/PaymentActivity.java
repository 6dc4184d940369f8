/*
 * Edits a payment setting made of an on/off switch, a whole-number amount and a free-text detail,
 * and returns them to the caller. Initial values come from the intent extras "flag", "payment" and
 * "detail", or from saved state after recreation. The switch shows or hides the detail panel
 * through open and close. The right title-bar button packs the current values into the result
 * under the same three keys and finishes; the left one finishes without setting a result.
 */
package com.bellerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.bellerio.R;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.edittext.SmartEditText;
import com.bellerio.widget.slideswitch.SlideSwitch;

public class PaymentActivity extends BaseActivity implements View.OnClickListener,SlideSwitch.SlideListener {

    private SlideSwitch slideSwitch;
    private View paymentView;
    private SmartEditText amountEdit;
    private EditText detailEdit;
    private Toaster dialog;

    /**
     * Parses the amount field as a long and returns -1 when the text is empty, not a number or
     * beyond the long range; "25" gives 25 and "abc" gives -1. Because signed input is allowed,
     * "-5" parses as -5.
     */
    private long getPaymentAmount() {
        long payment = -1;
        String amount = amountEdit.getText();

        try {
            payment = Long.parseLong(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return payment;
    }

    private void submitResult() {

        boolean flag = slideSwitch.isOpen();
        long payment = getPaymentAmount();
        String detail = detailEdit.getText().toString().trim();
        Intent intent = new Intent();

        intent.putExtra("flag", flag);
        // payment is -1 here when the field holds no parseable number.
        intent.putExtra("payment", payment);
        intent.putExtra("detail", detail);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void close() {

        paymentView.setVisibility(View.GONE);

    }

    @Override
    public void open() {
        paymentView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){

            case R.id.titlebar_left_button:
                finish();
                break;

            case R.id.titlebar_right_button:
                submitResult();
                break;

            // Any other click routed here hides the soft keyboard.
            default:
                hideSoftKeyboard();
                break;
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment);

        boolean isCheckMode = getIntent().getBooleanExtra("flag", false);
        long payment = getIntent().getLongExtra("payment", -1);
        String paymentDetail = getIntent().getStringExtra("detail");

        // Saved state overrides the intent extras, so edits made before recreation survive.
        if (savedInstanceState != null) {

            isCheckMode = savedInstanceState.getBoolean("flag");
            payment = savedInstanceState.getLong("payment");
            paymentDetail = savedInstanceState.getString("detail");

        }

        dialog = Toaster.create(this);
        findViewById(R.id.titlebar_left_button).setOnClickListener(this);
        findViewById(R.id.titlebar_right_button).setOnClickListener(this);
        paymentView = findViewById(R.id.lly_award_edit);
        slideSwitch = (SlideSwitch) findViewById(R.id.switch_task_reward);
        slideSwitch.setSlideListener(this);
        // The detail panel's visibility is set here from the restored state. After that it follows
        // the switch through open and close.
        slideSwitch.setState(isCheckMode);

        if (slideSwitch.isOpen()) {
            paymentView.setVisibility(View.VISIBLE);
        } else {
            paymentView.setVisibility(View.GONE);
        }

        int hintColor = ColorUtils.getColor(this, R.color.text_hint_v2);
        int textColor = ColorUtils.getColor(this, R.color.text_content_v2);

        amountEdit = (SmartEditText) findViewById(R.id.et_task_int_reward);
        amountEdit.setHint(R.string.hint_task_payment_amount);
        amountEdit.setTextColor(textColor);
        amountEdit.setHintTextColor(hintColor);
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

        // Only non-negative amounts prefill the field, so the -1 from an empty or unparseable
        // entry leaves it blank.
        if (payment >= 0) {
            amountEdit.setText(String.valueOf(payment));
        }

        detailEdit = (EditText) findViewById(R.id.et_task_reward_description);
        // Caps the detail at 10000 characters.
        detailEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});

        if(!StringUtil.isEmpty(paymentDetail)){
            detailEdit.setText(paymentDetail);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putBoolean("flag", slideSwitch.isOpen());
        // The amount is saved in parsed form, not as raw text, so an unparseable entry comes back
        // as an empty field.
        outState.putLong("payment", getPaymentAmount());
        outState.putString("detail", detailEdit.getText().toString());
        super.onSaveInstanceState(outState);

    }
}
