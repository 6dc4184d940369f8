/*
 * Draws a circular loading indicator over a solid-colour mask and, once marked loaded, draws the
 * drawable's bitmap scaled into the square around that circle. onSizeChanged derives the circle
 * radius, the rectangles and the mask bitmap from the view size. setProgress and markLoaded store
 * state and request a redraw, and onDraw then renders from those fields. Drawing needs the
 * drawable to be a BitmapDrawable and needs onSizeChanged to have run first, since the mask and
 * rectangles exist only after it.
 */
package com.bellerio.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bellerio.utils.ColorUtils;

public class ProgressImageView extends ImageView
{

  private Rect srcRect;
  private Rect dstRect;
  /**
   * Full-view bitmap filled with one colour in onSizeChanged; it is drawn with a circular hole cut
   * out of it to form the mask.
   */
  private Bitmap cache;

  private Paint paint = new Paint();
  /**
   * SRC_OUT keeps the drawn bitmap only where the layer is still empty, so drawing the mask after
   * the circle leaves the circle transparent.
   */
  private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
  private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private int radius;
  private RectF arcRect;
  private float progress;
  private float max;
  private boolean loaded;

  public ProgressImageView(Context context)
  {
    super(context);
    init();
  }

  public ProgressImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public ProgressImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  private void init()
  {
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    paint.setAntiAlias(true);

    max = 1.0f;
    progress = 0.0f;
    loaded = false;
  }

  public void markLoaded()
  {
    loaded = true;
    postInvalidate();
  }

  public void setProgress(float progress, float max)
  {
    // A non-positive max would divide by zero in the arc math, so it is treated as complete:
    // progress 1 of 1 gives a sweep of 0 and draws no remaining wedge.
    if (max <= 0.0f)
    {
      this.max = 1.0f;
      this.progress = 1.0f;
    }

    else
    {
      this.max = max;
      this.progress = progress;
    }

    postInvalidate();
  }

  protected void drawProgress(Canvas canvas)
  {

    canvas.setDrawFilter(drawFilter);
    Drawable drawable = getDrawable();

    if (drawable == null)
    {
      return;
    }

    int width = getWidth();
    int height = getHeight();

    if (width == 0 || height == 0)
    {
      return;
    }

    paint.setAlpha(0);
    paint.setStyle(Paint.Style.FILL);
    // color resource ids
    paint.setColor(ColorUtils.getColor(getContext(), 2131558459));
    // An offscreen layer keeps the SRC_OUT compositing below to the circle and mask, not to what
    // is already on the canvas.
    canvas.saveLayer(0, 0, width, height, null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG);

    if (loaded)
    {
      canvas.drawBitmap(cache, srcRect, srcRect, paint);
    }

    else
    {
      paint.setStyle(Paint.Style.FILL);
      // The circle marks where the mask must stay open; for SRC_OUT only its coverage counts, not
      // its colour.
      canvas.drawCircle(width / 2, height / 2, radius, paint);
      Xfermode _xfermode = paint.getXfermode();
      paint.setAntiAlias(true);
      paint.setXfermode(xfermode);
      canvas.drawBitmap(cache, srcRect, srcRect, paint);
      // Restoring the previous transfer mode lets later draws with this shared paint composite
      // normally.
      paint.setXfermode(_xfermode);
    }

    canvas.restore();
    if (loaded)
    {
      // Scales the whole drawable bitmap into dstRect, the square that bounds the circle.
      canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), drawable.getBounds(), dstRect, paint);
    }

    else
    {
      canvas.saveLayer(0, 0, width, height, null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG);
      paint.setColor(ColorUtils.getColor(getContext(), 2131558430));
      // Pie wedge for the part still to load, starting where progress ends and running clockwise
      // back to the top (270 degrees is 12 o'clock); e.g. progress 0.25 of 1 gives start 360 and
      // sweep 270, so only the top-right quarter stays uncovered.
      canvas.drawArc(arcRect, 360.0f * progress / max + 270.0f, 360.0f * (max - progress) / max, true, paint);
      canvas.restore();
    }

  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // Only drawProgress runs; the ImageView's own drawing is not invoked.
    drawProgress(canvas);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);

    int width = getWidth();
    int height = getHeight();
    if (width == 0 || height == 0)
      return;

    if (width > height)
    {
      // The radius is 36% of the shorter side, truncated: a 200x100 view gives 36, and dstRect
      // becomes 64,14 to 136,86.
      radius = (int) (height * 0.36);
    }

    else
    {
      radius = (int) (width * 0.36);
    }

    srcRect = new Rect(0, 0, width, height);
    int centerX = width / 2;
    int centerY = height / 2;
    dstRect = new Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

    // The arc is inset to 87% of the radius, which leaves a ring inside the circle that the wedge
    // never covers; radius 36 gives 31.
    int halfInnerWidth = (int) (radius * 0.87);
    arcRect = new RectF(centerX - halfInnerWidth, centerY - halfInnerWidth, centerX + halfInnerWidth, centerY + halfInnerWidth);

    // The mask is recreated on every size change so that it always matches the view size.
    cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(cache);
    canvas.drawColor(ColorUtils.getColor(getContext(), 2131558430));
  }

}
