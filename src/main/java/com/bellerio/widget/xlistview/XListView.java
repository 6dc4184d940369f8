package com.bellerio.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.R;

/**
 * A ListView with pull-down refresh and load-more. The header is always the first row, so item
 * positions in click callbacks start at 1; the footer is the last row. Pulling the header out
 * past its full height and letting go refreshes; tapping the footer, or pushing the list up
 * with the footer in view, loads more. The screen calls stopRefresh/stopLoadMore when its data arrives.
 */
public class XListView extends ListView {
    /** Pulling moves the header by the finger's distance divided by this. */
    private static final float PULL_RESISTANCE = 1.8f;

    private IXListViewListener listener;

    private LinearLayout headerView;
    private View headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private View headerProgress;
    private int headerHeight;
    private int headerContentHeight;

    private View footerView;
    private View footerContent;
    private TextView footerHint;
    private View footerProgress;
    private boolean footerAdded;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;
    private boolean pulledUp;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        headerProgress = headerView.findViewById(R.id.xlistview_header_progress);
        headerContentHeight = headerContent.getLayoutParams().height;
        setHeaderHeight(0);
        addHeaderView(headerView, null, false);

        footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint);
        footerProgress = footerView.findViewById(R.id.xlistview_footer_progress);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    /**
     * The footer is added with the first adapter, so it stays the last row.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    /**
     * While off, the footer shows nothing and takes no taps. Turning it on ends a load that is
     * under way, as the screens call it when a page has come in.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        loadingMore = false;
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        showFooterLoading(false);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    /**
     * Shows the header as refreshing and asks the listener to refresh, unless a refresh is under
     * way already.
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        setHeaderHeight(headerContentHeight);
        headerHint.setText(R.string.xlistview_header_hint_loading);
        headerProgress.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            showFooterLoading(false);
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loadingMore) {
            return;
        }
        loadingMore = true;
        showFooterLoading(true);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void showFooterLoading(boolean loading) {
        footerHint.setText(loading ? R.string.xlistview_footer_hint_loading : R.string.xlistview_footer_hint_normal);
        footerProgress.setVisibility(loading ? VISIBLE : GONE);
    }

    private void setHeaderHeight(int height) {
        headerHeight = Math.max(height, 0);
        headerView.getLayoutParams().height = headerHeight;
        headerView.requestLayout();
        if (!refreshing) {
            headerProgress.setVisibility(GONE);
            headerHint.setText(headerHeight > headerContentHeight
                    ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulledUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = lastY == -1 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (deltaY < 0) {
                    pulledUp = true;
                }
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (headerHeight + deltaY / PULL_RESISTANCE));
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && headerHeight > 0) {
                    if (headerHeight > headerContentHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (pulledUp && !refreshing && getAdapter() != null
                        && getLastVisiblePosition() == getAdapter().getCount() - 1) {
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
