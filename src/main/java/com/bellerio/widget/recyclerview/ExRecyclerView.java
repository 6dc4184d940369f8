package com.bellerio.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class ExRecyclerView extends RecyclerView
{

  private AdapterObserver observer = new AdapterObserver(this);
  boolean loading;
  boolean error;
  boolean loadingMore;
  BaseActivity wrapperAdapter;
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

  /**
   * An empty array returns Integer.MIN_VALUE.
   */
  private int maxOf(int[] values)
  {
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
      lastVisibleItem = ((LinearLayoutManager) getLayoutManager()).l();
    }

    else if (getLayoutManager() instanceof StaggeredGridLayoutManager)
    {
      // A staggered grid gives one position per span, and the largest one is used.
      StaggeredGridLayoutManager sGrid = (StaggeredGridLayoutManager) getLayoutManager();
      int[] positions = new int[sGrid.g()];
      positions = sGrid.a(positions);
      lastVisibleItem = maxOf(positions);
    }

    else
    {
      lastVisibleItem = getLayoutManager().C() - 1;
    }

    return lastVisibleItem;
  }

  private void init()
  {
    loading = false;
    error = false;
    loadingMore = false;
    loadMoreEnabled = false;
    // The scroll listener is registered once, from every constructor.
    super.a(new ScrollListener(this));
  }

  /**
   * Returns the inner adapter, not the wrapper given to super. setAdapter must have been called
   * first.
   */
  @Override
  public RecyclerView.Adapter getAdapter()
  {
    return wrapperAdapter.getInnerAdapter();
  }

  public void refresh()
  {
    // The flags are set before the listener runs, so it sees the loading state. A synchronous
    // finishLoading inside the listener clears them again before c() is called.
    loading = true;
    loadingMore = true;
    if (loadMoreListener != null)
    {
      loadMoreListener.onLoadMore();
    }

    getAdapter().c();
  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter)
  {
    // The observer goes on the inner adapter, and RecyclerView itself only sees the wrapper.
    wrapperAdapter = new BaseActivity(this, adapter);
    adapter.a(observer);
    super.setAdapter(wrapperAdapter);
  }

  public void setErrorLayout(int errorLayout)
  {
    this.errorLayout = errorLayout;
  }

  public void setErrorText(int errorText)
  {
    // Takes a string resource id and resolves it once, right away.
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

  /**
   * Leaves error untouched.
   */
  public void finishLoading()
  {
    loading = false;
    loadingMore = false;
  }

}
