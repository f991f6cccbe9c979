/*
 * Extends a sticky-header expandable list so that it asks for the next page once the user scrolls
 * to its last row. The constructor installs one internal scroll listener in the parent class;
 * later scroll listeners are stored and called through it, so load-more checks and outside
 * listeners both receive each event. A load-more listener and a LoadMoreStickyListAdapter can be
 * supplied in either order, and whichever arrives second links them. Move gestures can be
 * swallowed to freeze scrolling.
 */
package com.dx168.efsmobile.trade.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.dx168.efsmobile.trade.order.adapter.LoadMoreStickyListAdapter;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class LoadMoreStickyListView extends ExpandableStickyListHeadersListView
{
    /**
     * Set only when the adapter passed to setAdapter is a LoadMoreStickyListAdapter; while it is
     * null, no load-more request is made.
     */
    private LoadMoreStickyListAdapter loadMoreStickyListAdapter;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * When false, dispatchTouchEvent consumes every ACTION_MOVE, so the list cannot be dragged.
     */
    private boolean isEnabledScroll = true;

    private boolean isLoading;

    /**
     * Listener supplied from outside; the parent's own slot already holds the internal listener,
     * so this one is called by hand after each internal check.
     */
    private AbsListView.OnScrollListener onScrollListener;

    /**
     * Routes the first setOnScrollListener call to the parent; every later call only replaces
     * onScrollListener.
     */
    private boolean isInit = true;

    public LoadMoreStickyListView(Context context)
    {
        this(context, null);
    }

    public LoadMoreStickyListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LoadMoreStickyListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        isInit = true;
        // isInit is true at this point, so this call goes through the override into super and
        // turns isInit off.
        setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (onScrollListener != null)
                {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Load more only if a LoadMoreStickyListAdapter is set, it says another page is
                // wanted, and a listener exists.
                if (!isLoading && loadMoreStickyListAdapter != null && loadMoreStickyListAdapter.isShouldRequestNextPage() && onLoadMoreListener != null)
                {
                    //倒数第一个item可见，并且数据还没有加载完毕
                    if (firstVisibleItem + visibleItemCount >= totalItemCount && !(firstVisibleItem == 0 && visibleItemCount == totalItemCount))
                    {
                        isLoading = true;
                        loadMoreStickyListAdapter.onLoading();
                        isLoading = false;
                        onLoadMoreListener.onLoadMore();
                    }
                }
                // Forward to the outside listener whether or not a load was triggered.
                if (onScrollListener != null)
                {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * Also passes the listener to the adapter if setAdapter already ran; otherwise setAdapter
     * passes it later.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
    {
        this.onLoadMoreListener = onLoadMoreListener;
        if (loadMoreStickyListAdapter != null)
        {
            loadMoreStickyListAdapter.setOnLoadMoreListener(onLoadMoreListener);
        }
    }

    public void setEnabledScroll(boolean enabledScroll)
    {
        isEnabledScroll = enabledScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only moves are blocked, so DOWN and UP still reach the list and taps keep working while
        // scrolling is disabled.
        if (ev.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (!isEnabledScroll)
            {
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener)
    {
        if (isInit)
        {
            super.setOnScrollListener(scrollListener);
            isInit = false;
        }
        else
        {
            this.onScrollListener = scrollListener;
        }
    }

    @Override
    public void setAdapter(StickyListHeadersAdapter adapter)
    {
        // Sets the adapter in the parent first, then records it for load-more when it has the
        // right type and passes on any listener already set.
        super.setAdapter(adapter);
        //判断adapter和设置了加载更多监听，则为adapter设置加载更多监听
        if (adapter instanceof LoadMoreStickyListAdapter)
        {
            loadMoreStickyListAdapter = (LoadMoreStickyListAdapter) adapter;

            if (onLoadMoreListener != null)
            {
                loadMoreStickyListAdapter.setOnLoadMoreListener(onLoadMoreListener);
            }
        }
    }

    public interface OnLoadMoreListener
    {
        void onLoadMore();
    }
}
