/*
 * A header bar that inflates layout_header, which holds a title and left and right image buttons,
 * onto a dark background. Each button click is passed to the OnItemClickListener together with the
 * button and this bar. After its children are drawn, dispatchDraw paints a bottom border line
 * whose thickness setBottomBorderSize sets, in the color built in initView.
 */
package com.bellerio.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.utils.DisplayUtil;

public class TitleBar extends LinearLayout implements View.OnClickListener {
    private TextView textView;
    private Paint borderPaint;
    private ImageButton leftButton;
    private ImageButton rightButton;

    private OnItemClickListener listener;

    /**
     * The border thickness in pixels; at the default of 0 no border is drawn.
     */
    private int borderBottomSize = 0;
    /**
     * Reused on every draw so that dispatchDraw allocates nothing.
     */
    private Rect tempRect = new Rect();

    public TitleBar(Context context) {
        super(context);
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * In the layout editor this returns early, leaving borderPaint and the child views null.
     * Outside it the context must be an Activity, because of the cast below.
     */
    private void initView() {
        if(isInEditMode()) {
            return;
        }

        Context context = getContext();

        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_header, this, true);

        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.C_383838);
        setGravity(Gravity.CENTER_VERTICAL);

        // border to split header and content.
        // initialize the header bottom border paint.
        int color = DisplayUtil.getColor(getContext(), R.color.C_D8D8D8);
        borderPaint = new Paint();
        borderPaint.setColor(color);

        textView = (TextView) view.findViewById(R.id.tv_header_title);

        leftButton = (ImageButton) view.findViewById(R.id.btn_header_left);
        leftButton.setOnClickListener(this);

        rightButton = (ImageButton) view.findViewById(R.id.btn_header_right);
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
    public void setRightImageResource(int resid) {
        rightButton.setImageResource(resid);
    }
    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }
    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    /**
     * The new size shows on the next draw pass, because this setter does not request one itself.
     */
    public void setBottomBorderSize(int size) {
        this.borderBottomSize = size;
    }

    @Override
    public void onClick(View v) {
        // Both buttons hand the listener the button that was clicked and the bar itself; a click
        // with no listener set is ignored.
        switch (v.getId()) {
            case R.id.btn_header_left:
                if(listener != null) {
                    listener.onLeftClicked(leftButton, TitleBar.this);
                }
                break;
            case R.id.btn_header_right:
                if(listener != null) {
                    listener.onRightClicked(rightButton, TitleBar.this);
                }
                break;
        }
    }

    /**
     * The border is drawn after super.dispatchDraw so that it lies over the children. For example,
     * a height of 96 and a size of 2 fill the rectangle from y 94 to 96 across the full width.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int center = 0;
        // borderPaint is null when initView returned early in edit mode, so no border is drawn
        // then.
        if(tempRect != null && borderPaint != null) {
            int vw = getWidth();
            int vh = getHeight();
            if(borderBottomSize > 0) {
                tempRect.setEmpty();
                tempRect.set(center, vh - borderBottomSize, vw, vh);
                canvas.drawRect(tempRect, borderPaint);
            }
        }
    }

    public interface OnItemClickListener {
        public void onLeftClicked(View button, View titleBar);
        public void onRightClicked(View button, View titleBar);
    }
}
