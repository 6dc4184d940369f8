/*
 * Stand-in for the kankan wheel's WheelView (kankan.wheel.widget), written from the app's calls.
 *
 * A plain vertical picker: it shows {@code visibleItems} rows of its adapter with the current item
 * in the middle (the other rows dimmed, blank rows past the ends), and lets code set and read the
 * current item. Dragging up/down moves the selection one item per row height; tapping a row
 * selects it.
 *
 * Behaviour kept from the callers' expectations:
 * - setCurrentItem(i) does nothing when the adapter is null or empty or i is out of range;
 *   otherwise, only if i differs from the current item, it sets it and calls every changing
 *   listener (OnWheelChangedListener) synchronously, in the order they were added, with
 *   (this, old, new). A user move calls them the same way.
 * - setViewAdapter accepts null and does not reset the current item.
 * setDrawShadows only changes how much the other rows are dimmed; setWheelForeground draws the
 * drawable over the rows, setWheelBackground sets the view background.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelViewAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean drawShadows = true;
    private Drawable foreground;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    // touch state
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- members the app calls ----

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0 || index < 0 || index >= count || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        notifyChangingListeners(old, index);
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null) {
            changingListeners.add(listener);
        }
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        rebuild();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    @SuppressWarnings("deprecation")
    public void setWheelForeground(int resource) {
        foreground = resource == 0 ? null : getResources().getDrawable(resource);
        invalidate();
    }

    // ---- internals ----

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    /** Shows the rows around the current item. */
    private void rebuild() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // The current item as shown: an index left out of range by a smaller adapter shows the last item.
        int shown = Math.min(Math.max(currentItem, 0), count - 1);
        int before = (visibleItems - 1) / 2;
        for (int row = 0; row < visibleItems; row++) {
            int index = shown - before + row;
            View view = index >= 0 && index < count
                    ? adapter.getItem(index, null, this)
                    : adapter.getEmptyItem(null, this);
            if (view == null) {
                view = new TextView(getContext());
            }
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            view.setAlpha(index == shown ? 1f : (drawShadows ? 0.3f : 0.6f));
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private float rowHeight() {
        return Math.max(1f, getHeight() / (float) visibleItems);
    }

    /** Moves the current item by {@code delta} within range, as a user action. */
    private void moveBy(int delta) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int from = Math.min(Math.max(currentItem, 0), count - 1);
        int to = Math.min(Math.max(from + delta, 0), count - 1);
        if (to != currentItem) {
            setCurrentItem(to);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The rows are only for display; the wheel handles every touch itself.
        return isEnabled() && itemsCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float h = rowHeight();
                    // Finger moving up brings the next items into the middle.
                    while (lastY - y >= h) {
                        moveBy(1);
                        lastY -= h;
                    }
                    while (y - lastY >= h) {
                        moveBy(-1);
                        lastY += h;
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    int row = (int) (event.getY() / rowHeight());
                    int before = (visibleItems - 1) / 2;
                    moveBy(row - before);
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (foreground != null) {
            foreground.setBounds(0, 0, getWidth(), getHeight());
            foreground.draw(canvas);
        }
    }
}
