/*
 * Draws a two-state toggle and flips it when a touch is released. A touch reaches performClick
 * only on release. performClick flips the stored state, redraws through setState, then calls open
 * or close on the listener if one is set. onDraw uses only that state and the view's size.
 */
package com.bellerio.widget.slideswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob at the right when open, at the left when
 * closed. A tap flips it and tells the listener; setState only shows a state and tells no one.
 */
public class SlideSwitch extends View {
    private static final int COLOR_OPEN = Color.rgb(0x4C, 0xD9, 0x64);
    private static final int COLOR_CLOSED = Color.rgb(0xD8, 0xD8, 0xD8);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean open;
    private SlideListener listener;

    public interface SlideListener {
        void open();

        void close();
    }

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setState(boolean open) {
        this.open = open;
        invalidate();
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Consuming every event keeps the rest of the gesture coming here, so any press that ends in a
     * release flips the switch, even after a drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // The state flips before the listener runs, so calling isOpen inside open or close already
        // returns the new state.
        setState(!open);
        if (listener != null) {
            if (open) {
                listener.open();
            } else {
                listener.close();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2f;
        track.set(0, 0, getWidth(), height);
        paint.setColor(open ? COLOR_OPEN : COLOR_CLOSED);
        canvas.drawRoundRect(track, radius, radius, paint);

        // With a height of 40, the radius is 20. The knob's centre sits 20 in from the chosen end,
        // and it is drawn with radius 18, leaving a 2-pixel rim of track around it.
        float knobX = open ? getWidth() - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, radius, radius - 2, paint);
    }
}
