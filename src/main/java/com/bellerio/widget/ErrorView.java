/*
 * A vertical, horizontally centred error panel. It inflates view_error into itself, keeps the
 * reason line hidden until non-blank text arrives, and passes clicks on the reload control to an
 * optional OnReloadListener. Each constructor runs initView, so the child views exist as soon as
 * the object does.
 */
package com.bellerio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellerio.R;

/**
 * 错误提示(元素)
 */
public class ErrorView extends LinearLayout implements View.OnClickListener{
    private TextView reasonTextView;
    private OnReloadListener reloadCallback;

    public ErrorView(Context context) {
        super(context);
        initView();
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot set to true adds the inflated views as children of this layout, which lets
        // findViewById below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_error, this, true);
        ImageView errorImageView = (ImageView) findViewById(R.id.error_image_view);
        reasonTextView = (TextView) findViewById(R.id.reason_text_view);
        reasonTextView.setVisibility(View.GONE);

        TextView reloadButton = (TextView) findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no callback set, a reload click does nothing.
        if (reloadCallback != null) {
            reloadCallback.onReload();
        }
    }

    public void setErrorReason(String errorReason) {
        // Null, empty or whitespace-only text hides the line. For example, two spaces hide it,
        // while " x " is shown with its spaces kept, since only the check trims.
        if (errorReason != null && errorReason.trim().length() > 0) {
            reasonTextView.setVisibility(VISIBLE);
            reasonTextView.setText(errorReason);
        } else {
            reasonTextView.setVisibility(GONE);
        }
    }

    /**
     * Replaces any earlier callback; null makes reload clicks do nothing.
     */
    public void setOnReloadCallback(OnReloadListener onReloadCallback) {
        this.reloadCallback = onReloadCallback;
    }

    public interface OnReloadListener {
        void onReload();
    }
}
