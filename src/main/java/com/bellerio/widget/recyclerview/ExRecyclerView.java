/*
 * Wraps a RecyclerView adapter so the list shows a loading row at the end while data loads and an
 * error row when it is empty, and triggers loading when scrolling stops at the end. setAdapter
 * places the caller's adapter inside a WrapperAdapter and registers an AdapterObserver on it, so
 * every inner change re-notifies the wrapper. The loading flag is shared: refresh and the
 * ScrollListener set it, finishLoading clears it, and the wrapper reads it to choose its last row.
 * The loading and error layouts must be set before those rows are created, and setAdapter must run
 * before getAdapter, refresh or expandGroup.
 */
package com.bellerio.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.adapter.CommentAdapter;

public class ExRecyclerView extends RecyclerView
{

  /**
   * One observer instance is moved between adapters, so it can be unregistered from the old one.
   */
  private AdapterObserver observer = new AdapterObserver(this);
  boolean loading;
  boolean error;
  boolean loadingMore;
  WrapperAdapter wrapperAdapter;
  int loadingLayout;
  int errorLayout;
  boolean loadMoreEnabled;
  OnLoadMoreListener loadMoreListener;
  String errorText;

  public ExRecyclerView(Context context)
  {
    super(context);
    init();
  }

  public ExRecyclerView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public ExRecyclerView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  private int maxOf(int[] values)
  {
    // An empty array yields Integer.MIN_VALUE.
    int m = Integer.MIN_VALUE;
    for (int v : values)
    {
      m = Math.max(m, v);
    }
    return m;
  }

  final int getLastVisiblePosition()
  {
    int lastVisibleItem;
    if (getLayoutManager() instanceof LinearLayoutManager)
    {
      lastVisibleItem = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
    }

    else if (getLayoutManager() instanceof StaggeredGridLayoutManager)
    {
      StaggeredGridLayoutManager sGrid = (StaggeredGridLayoutManager) getLayoutManager();
      int[] positions = new int[sGrid.getSpanCount()];
      positions = sGrid.findLastVisibleItemPositions(positions);
      // Each span reports its own last visible item, and the largest of these is the last one on
      // screen.
      lastVisibleItem = maxOf(positions);
    }

    else
    {
      // Other layout managers are not queried for visibility, so the last item is treated as
      // visible.
      lastVisibleItem = getLayoutManager().getItemCount() - 1;
    }

    return lastVisibleItem;
  }

  private void init()
  {
    loading = false;
    error = false;
    loadingMore = false;
    loadMoreEnabled = false;
    super.addOnScrollListener(new ScrollListener(this));
  }

  @Override
  public RecyclerView.Adapter getAdapter()
  {
    // Returns the caller's own adapter rather than the wrapper, which requires setAdapter to have
    // run.
    return wrapperAdapter.getInnerAdapter();
  }

  public void refresh()
  {
    // The flags are set before the listener runs, so it sees the loading state. A synchronous
    // finishLoading inside the listener clears them again before notifyDataSetChanged() is called.
    loading = true;
    loadingMore = true;
    if (loadMoreListener != null)
    {
      loadMoreListener.onLoadMore();
    }

    // Notifying the inner adapter reaches the wrapper through the observer, which then updates the
    // extra row.
    getAdapter().notifyDataSetChanged();
  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter)
  {
    if (wrapperAdapter != null)
    {
      // Detaching from the previous inner adapter stops its later changes from refreshing the new
      // wrapper.
      wrapperAdapter.getInnerAdapter().unregisterAdapterDataObserver(observer);
    }
    wrapperAdapter = new WrapperAdapter(this, adapter);
    // The adapter must be non-null, since the observer is registered on it directly.
    adapter.registerAdapterDataObserver(observer);
    super.setAdapter(wrapperAdapter);
  }

  /**
   * Opens a question of the comment list so its replies show.
   */
  public void expandGroup(int groupPosition)
  {
    ((CommentAdapter) getAdapter()).expandGroup(groupPosition);
  }

  public void setErrorLayout(int errorLayout)
  {
    this.errorLayout = errorLayout;
  }

  public void setErrorText(int errorText)
  {
    // The argument is a string resource id, resolved to text right away.
    this.errorText = getContext().getString(errorText);
  }

  public void setLoadMoreEnable(boolean enable)
  {
    loadMoreEnabled = enable;
  }

  public void setLoadingLayout(int loadingView)
  {
    this.loadingLayout = loadingView;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
  {
    this.loadMoreListener = onLoadMoreListener;
  }

  public void finishLoading()
  {
    loading = false;
    loadingMore = false;
    if (wrapperAdapter != null)
    {
      // Redrawing lets the wrapper drop the loading row, or show the error row if the inner
      // adapter is still empty.
      wrapperAdapter.notifyDataSetChanged();
    }
  }

  public interface OnLoadMoreListener
  {
    void onLoadMore();
  }

  /**
   * Passes every change of the inner adapter on to the wrapper, whose extra row may come or go
   * with it.
   */
  static class AdapterObserver extends RecyclerView.AdapterDataObserver
  {
    private final ExRecyclerView view;

    AdapterObserver(ExRecyclerView view)
    {
      this.view = view;
    }

    @Override
    public void onChanged()
    {
      if (view.wrapperAdapter != null)
      {
        view.wrapperAdapter.notifyDataSetChanged();
      }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount)
    {
      // The range details are dropped: the extra row depends on the inner count, so the wrapper is
      // redrawn in full.
      onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount)
    {
      onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount)
    {
      onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
    {
      onChanged();
    }
  }

  /**
   * The inner adapter's rows plus one last row: the loading layout while loading, or the error
   * layout, showing errorText in its TextView tv_error_text, when the inner adapter is empty.
   */
  static class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
  {
    /**
     * These extreme values keep the extra rows' view types apart from the inner adapter's, as long
     * as the inner adapter does not use them.
     */
    private static final int TYPE_LOADING = Integer.MIN_VALUE;
    private static final int TYPE_ERROR = Integer.MIN_VALUE + 1;

    private final ExRecyclerView view;
    private final RecyclerView.Adapter innerAdapter;

    WrapperAdapter(ExRecyclerView view, RecyclerView.Adapter innerAdapter)
    {
      this.view = view;
      this.innerAdapter = innerAdapter;
    }

    RecyclerView.Adapter getInnerAdapter()
    {
      return innerAdapter;
    }

    private boolean hasExtraRow()
    {
      // E.g. with 5 inner items there are 6 rows while loading and 5 otherwise; with 0 items there
      // is 1 row, either loading or error.
      return view.loading || innerAdapter.getItemCount() == 0;
    }

    @Override
    public int getItemCount()
    {
      return innerAdapter.getItemCount() + (hasExtraRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position)
    {
      if (position < innerAdapter.getItemCount())
      {
        return innerAdapter.getItemViewType(position);
      }
      // Any position past the inner items is the extra row.
      return view.loading ? TYPE_LOADING : TYPE_ERROR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      if (viewType == TYPE_LOADING || viewType == TYPE_ERROR)
      {
        int layout = viewType == TYPE_LOADING ? view.loadingLayout : view.errorLayout;
        View row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // A bare holder is enough, since these rows carry no per-item data beyond the error text.
        return new RecyclerView.ViewHolder(row)
        {
        };
      }
      return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      if (position < innerAdapter.getItemCount())
      {
        innerAdapter.onBindViewHolder(holder, position);
      }
      else if (holder.getItemViewType() == TYPE_ERROR)
      {
        // The error layout must contain a TextView with the id tv_error_text.
        TextView errorTextView = (TextView) holder.itemView.findViewById(R.id.tv_error_text);
        errorTextView.setText(view.errorText);
      }
    }
  }

  /**
   * When scrolling stops with the last row in view, loads more the way refresh() does, if load
   * more is on and nothing is loading.
   */
  static class ScrollListener extends RecyclerView.OnScrollListener
  {
    private final ExRecyclerView view;

    ScrollListener(ExRecyclerView view)
    {
      this.view = view;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
      // E.g. with 10 inner items and nothing loading there are 10 rows, so seeing position 9
      // triggers refresh; while loading, the loading check stops repeated calls.
      if (newState == SCROLL_STATE_IDLE && view.loadMoreEnabled && !view.loading
          && view.wrapperAdapter != null
          && view.getLastVisiblePosition() >= view.wrapperAdapter.getItemCount() - 1)
      {
        view.refresh();
      }
    }
  }
}
