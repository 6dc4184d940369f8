/*
 * A header bar like TitleBar but built from layout_header_edit, with a text Button on the right
 * instead of an image. Clicks on either button go to this class's own OnItemClickListener along
 * with the button and the bar. It sets no background and draws no border.
 */
package com.bellerio.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellerio.R;

public class TitleBarEdit extends LinearLayout implements View.OnClickListener {
    private TextView textView;
    private ImageButton leftButton;
    private Button rightButton;

    private OnItemClickListener listener;

    public TitleBarEdit(Context context) {
        super(context);
        initView();
    }

    public TitleBarEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleBarEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Skipped in the layout editor, which leaves the child fields null. Otherwise the context must
     * be an Activity so the cast below can get its inflater.
     */
    private void initView() {
        if(isInEditMode()) {
            return;
        }

        Context context = getContext();

        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_header_edit, this, true);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        textView = (TextView) view.findViewById(R.id.tv_header_title);

        leftButton = (ImageButton) view.findViewById(R.id.btn_header_left);
        leftButton.setOnClickListener(this);

        rightButton = (Button) view.findViewById(R.id.btn_header_right);
        rightButton.setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setText(int resid) {
        textView.setText(resid);
    }
    public void setText(String text) {
        textView.setText(text);
    }
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
    public void setLeftImageResource(int resid) {
        leftButton.setImageResource(resid);
    }
    /**
     * Takes a string resource id, which becomes the right button's label.
     */
    public void setRightTextResource(int resid) {
        rightButton.setText(resid);
    }
    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }
    public void setRightTextVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Each case passes the clicked button and this bar; a click with no listener set is
        // ignored.
        switch (v.getId()) {
            case R.id.btn_header_left:
                if(listener != null) {
                    listener.onLeftClicked(leftButton, TitleBarEdit.this);
                }
                break;
            case R.id.btn_header_right:
                if(listener != null) {
                    listener.onRightClicked(rightButton, TitleBarEdit.this);
                }
                break;
        }
    }

    /**
     * This is a separate type from TitleBar.OnItemClickListener even though the methods match, so
     * a class that implements one does not satisfy the other.
     */
    public interface OnItemClickListener {
        public void onLeftClicked(View button, View titleBar);
        public void onRightClicked(View button, View titleBar);
    }
}
