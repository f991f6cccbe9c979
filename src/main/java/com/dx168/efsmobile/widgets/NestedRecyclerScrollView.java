/*
 * NestedScrollView that works with one inner NestedRecyclerView, named by the recyclerView XML
 * attribute, so that an upward drag first scrolls this outer view and then hands off to the list.
 * After inflation it finds that view and registers itself through setUpView. During nested scrolls
 * it consumes upward scroll and fling until it reaches its bottom. When it arrives at the bottom
 * with no nested scroll running, it computes a speed from the last scroll step and flings the
 * list. The flag field, set in the nested start and stop callbacks, controls that handoff.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dx168.efsmobile.R;

public class NestedRecyclerScrollView extends NestedScrollView {
    private static final String TAG = "NestedRecyclerScrollView";
    private int contentHeight;
    private NestedRecyclerView recyclerView;

    private boolean isEnabledScroll = true;

    private int resViewId;

    private float velocityY;
    private long previousScrolledTime;

    public NestedRecyclerScrollView(Context context) {
        this(context, null);
    }

    public NestedRecyclerScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedRecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedRecyclerScrollView);
        // recyclerView must be the id of a NestedRecyclerView inside this view; onFinishInflate
        // throws otherwise.
        resViewId = a.getResourceId(R.styleable.NestedRecyclerScrollView_recyclerView, 0);
        a.recycle();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Passes this view as the focused view instead of the focused descendant, so
        // NestedScrollView's scroll-to-focus step is worked out from this view's bounds rather
        // than the descendant's.
        super.requestChildFocus(child, this);
    }

    public void setEnabledScroll(boolean isEnabledScroll) {
        this.isEnabledScroll = isEnabledScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only MOVE events are swallowed when scrolling is disabled, so DOWN and UP still reach
        // children and taps keep working while drags do nothing.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !isEnabledScroll) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View targetView = findViewById(resViewId);
        if (!(targetView instanceof NestedRecyclerView)) {
            throw new IllegalStateException(targetView.getClass().getName() + " is not NestedRecyclerView class");
        }
        recyclerView = (NestedRecyclerView) targetView;
        if (recyclerView != null) {
            recyclerView.setUpView(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height of the single child, used by isScrolledToBottom.
        contentHeight = getChildAt(0).getMeasuredHeight();
    }

    private NestedRecyclerView getRecyclerView(){
        return recyclerView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getRecyclerView() != null) {
            // The handoff happens only outside a nested scroll (flag is true) and at the exact
            // bottom; after it, velocityY is reset to 0.
            if (flag && isScrolledToBottom()) {
                getRecyclerView().fling(0, (int) calculateVelocityY(t - oldt, System.currentTimeMillis() - previousScrolledTime));
                velocityY = 0;
            }
        }
        previousScrolledTime = System.currentTimeMillis();
    }

    private float calculateVelocityY(int dy, long during) {
        Log.i(TAG, "-----calculateVelocityY; dy: " + dy + ", during: " + during + ", velocityY: " + velocityY + ", calculateVelocityY: " + ((dy / (float) during) * 1000));
        // Pixels per second from one scroll step, e.g. dy 30 over 16 ms gives 30 / 16 * 1000 =
        // 1875; an elapsed time of 0 gives Infinity, which the caller's int cast turns into
        // Integer.MAX_VALUE.
        return (dy / (float) during) * 1000;
    }

    private boolean isScrolledToBottom() {
        // Exact match with the maximum scroll, e.g. content 2000 and view 800 means the bottom is
        // at scrollY 1200.
        return getScrollY() == (contentHeight - getHeight());
    }

    private boolean isScrolledToTop(){
        return getScrollY() == 0;
    }

    /**
     * False from onStartNestedScroll until onStopNestedScroll, which blocks the fling handoff in
     * onScrollChanged while the child drives scrolling.
     */
    private boolean flag = true;

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        flag = false;
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        flag = true;
        super.onStopNestedScroll(target);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        Log.i(TAG, "onNestedPreScroll; dy: " + dy);
        // Only dy > 0 is taken first; scrollBy stops at the bottom, so with 100 px left and dy 150
        // this reports 100 consumed and the child gets 50. For dy <= 0 nothing is consumed and the
        // child scrolls first.
        if (dy > 0) {
            int oldScrollY = getScrollY();
            scrollBy(0, dy);
            int myConsumed = getScrollY() - oldScrollY;
            consumed[1] = myConsumed;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        Log.i(TAG, "onNestedPreFling; velocityY: " + velocityY);
        // Returning true consumes a forward fling so the child does not fling while this view
        // still has room; the velocity is kept in the field for logging.
        if (velocityY > 0 && !isScrolledToBottom()) {
            fling((int) velocityY);
            this.velocityY = velocityY;
            return true;
        } else {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }
    }
}
