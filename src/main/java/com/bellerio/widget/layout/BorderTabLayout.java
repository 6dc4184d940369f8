/*
 * Draws a one-pixel horizontal line along the top and bottom edges of the tab strip, in a colour
 * read once from resources when the view is built.
 */
package com.bellerio.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.bellerio.utils.ColorUtils;

public class BorderTabLayout extends TabLayout
{

  private Paint paint;
  private Rect rect = new Rect();

  public BorderTabLayout(Context context)
  {
    super(context);
    initPaint();
  }

  public BorderTabLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initPaint();
  }

  public BorderTabLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initPaint();
  }

  private void initPaint()
  {
    // color resource id of the border lines
    int color = ColorUtils.getColor(getContext(), 2131558447);
    paint = new Paint();
    paint.setColor(color);
  }

  @Override
  protected void dispatchDraw(Canvas canvas)
  {
    // The borders are drawn after the children so that the tabs cannot paint over them.
    super.dispatchDraw(canvas);
    int width = getWidth();
    int height = getHeight();

    rect.setEmpty();
    rect.set(0, 0, width, 1);
    canvas.drawRect(rect, paint);
    rect.setEmpty();
    // The bottom line covers the last pixel row, from height - 1 up to height.
    rect.set(0, height - 1, width, height);
    canvas.drawRect(rect, paint);
  }

}
