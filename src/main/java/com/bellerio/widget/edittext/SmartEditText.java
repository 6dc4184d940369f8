/*
 * Inflates an EditText and an ImageButton into a horizontal LinearLayout and acts as the text
 * watcher for the field and the click listener for the button. Typing or setText runs
 * afterTextChanged, which shows the button only for non-empty text. A click empties the field and
 * hides the button again through the same path. Saving and restoring go through one Bundle held by
 * this view.
 */
package com.bellerio.widget.edittext;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellerio.R;

/**
 * A one-line input with a button at its end that clears it. The button shows only while there
 * is text. The setters pass on to the inner EditText; getText gives its text as a String.
 * Every instance inflates the same inner ids, so the field's state is saved under this view's
 * own id, not under the inner EditText's.
 */
public class SmartEditText extends LinearLayout implements View.OnClickListener, TextWatcher {
    private EditText editText;
    private ImageButton button;

    public SmartEditText(Context context) {
        super(context);
        init();
    }

    public SmartEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view. The watcher
     * is added after the lookups, so the button stays hidden until the first text change.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_smart_edit_text, this, true);
        editText = (EditText) findViewById(R.id.smart_edit_text);
        button = (ImageButton) findViewById(R.id.smart_edit_button);
        button.setVisibility(GONE);
        button.setOnClickListener(this);
        editText.addTextChangedListener(this);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setButtonImageResource(int resId) {
        button.setImageResource(resId);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Children are skipped because their shared ids would collide in the container, so their
        // state travels inside onSaveInstanceState's Bundle instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The keys "super" and "edit" must match the ones onRestoreInstanceState reads. Nothing is
        // saved unless this view has an id.
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putParcelable("edit", editText.onSaveInstanceState());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above. Restoring the field's
        // text runs afterTextChanged, so the button follows the restored text.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        editText.onRestoreInstanceState(bundle.getParcelable("edit"));
    }

    @Override
    public void onClick(View v) {
        // Goes through afterTextChanged, which hides the button.
        editText.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        button.setVisibility(s.length() > 0 ? VISIBLE : GONE);
    }
}
