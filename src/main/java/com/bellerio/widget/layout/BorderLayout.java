/*
 * Draws borders over a LinearLayout's children along any of its four edges, with a size in pixels
 * for each edge. The borders are drawn either as filled edge rectangles or as dashed lines. By
 * default only a 1 pixel bottom border is drawn, in a light grey colour resource. Each setBorder*
 * method funnels into setBorderEnable, and dispatchDraw picks the solid or dashed drawing each
 * time the view is drawn.
 */
package com.bellerio.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bellerio.R;
import com.bellerio.utils.DisplayUtil;

public class BorderLayout extends LinearLayout {
	private int mBorderColor;
	private Paint borderPaint;

	private int mBorderLeftSize = 0;
	private int mBorderTopSize = 0;
	private int mBorderRightSize = 0;
	/**
	 * A size of 0 or less turns that edge off in both drawing modes.
	 */
	private int mBorderBottomSize = 1;
	
	private boolean isDash = false;

	private DashPathEffect effect;
	
	private Rect tempRect = new Rect();
	private Path tempPath = new Path();

	public BorderLayout(Context context) {
		super(context);
		init();
	}

	public BorderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mBorderColor = DisplayUtil.getColor(getContext(), R.color.C_E5E5E5);

		borderPaint = new Paint();
		borderPaint.setColor(mBorderColor);

		// Dashes of 4 pixels separated by 3 pixel gaps, with no phase offset.
		effect = new DashPathEffect(new float[] { 4, 3 }, 0);
	}
	
	public void setBorderEnable(int left, int top, int right, int bottom) {
		mBorderLeftSize = left;
		mBorderTopSize = top;
		mBorderRightSize = right;
		mBorderBottomSize = bottom;
		invalidate();
	}

	/**
	 * The names the newer screens use for setBorderEnable.
	 */
	public void setBorders(int left, int top, int right, int bottom) {
		setBorderEnable(left, top, right, bottom);
	}

	public void setBorder(int left, int top, int right, int bottom) {
		setBorderEnable(left, top, right, bottom);
	}

	public void setBorderSizes(int left, int top, int right, int bottom) {
		setBorderEnable(left, top, right, bottom);
	}
	
	public void setBorderColor(int color) {
		mBorderColor = color;
		borderPaint.setColor(mBorderColor);
		invalidate();
	}
	
	public void setDashEnable(boolean enable) {
		// There is no invalidate here, so the change shows on the next draw of the view.
		isDash = enable;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Borders are drawn after the children so they sit on top of them.
		super.dispatchDraw(canvas);
		if (isDash) {
			drawDashBorder(canvas);
		} else {
			drawSolidBorder(canvas);
		}
	}
	
	private void drawDashBorder(Canvas canvas) {
		tempPath.reset();
		borderPaint.setStyle(Paint.Style.STROKE);
		// The previous effect is kept and restored at the end, so later solid drawing with the
		// same paint is not dashed.
		PathEffect old = borderPaint.setPathEffect(effect);

		int vw = getWidth();
		int vh = getHeight();

		if (mBorderLeftSize > 0) {
			tempPath.reset();
			// The size only places the line, half its size in from the edge. For example, a 2
			// pixel bottom border on a 100 pixel tall view lies along y = 99. The paint's stroke
			// width is not set here.
			tempPath.moveTo(mBorderLeftSize / 2f, 0);
			tempPath.lineTo(mBorderLeftSize / 2f, vh);
			canvas.drawPath(tempPath, borderPaint);
		}
		if (mBorderTopSize > 0) {
			tempPath.reset();
			tempPath.moveTo(0, mBorderTopSize / 2f);
			tempPath.lineTo(vw, mBorderTopSize / 2f);
			canvas.drawPath(tempPath, borderPaint);
		}
		if (mBorderRightSize > 0) {
			tempPath.reset();
			tempPath.moveTo(vw - mBorderRightSize / 2f, 0);
			tempPath.lineTo(vw - mBorderRightSize / 2f, vh);
			canvas.drawPath(tempPath, borderPaint);
		}
		if (mBorderBottomSize > 0) {
			tempPath.reset();
			tempPath.moveTo(0, vh - mBorderBottomSize / 2f);
			tempPath.lineTo(vw, vh - mBorderBottomSize / 2f);
			canvas.drawPath(tempPath, borderPaint);
		}

		borderPaint.setPathEffect(old);
	}

	private void drawSolidBorder(Canvas canvas) {
		int vw = getWidth();
		int vh = getHeight();

		if (mBorderLeftSize > 0) {
			tempRect.setEmpty();
			tempRect.set(0, 0, mBorderLeftSize, vh);
			canvas.drawRect(tempRect, borderPaint);
		}
		if (mBorderTopSize > 0) {
			tempRect.setEmpty();
			tempRect.set(0, 0, vw, mBorderTopSize);
			canvas.drawRect(tempRect, borderPaint);
		}
		if (mBorderRightSize > 0) {
			tempRect.setEmpty();
			tempRect.set(vw - mBorderRightSize, 0, vw, vh);
			canvas.drawRect(tempRect, borderPaint);
		}
		if (mBorderBottomSize > 0) {
			tempRect.setEmpty();
			// For vw 300, vh 100 and the default bottom size 1, this fills the rectangle from (0,
			// 99) to (300, 100).
			tempRect.set(0, vh - mBorderBottomSize, vw, vh);
			canvas.drawRect(tempRect, borderPaint);
		}

	}
}
