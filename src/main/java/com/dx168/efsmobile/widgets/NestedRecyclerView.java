package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * List inside a NestedRecyclerScrollView. It takes the scroll view's height, so once the scroll
 * view reaches its bottom the list fills the screen and scrolls on by itself.
 */
public class NestedRecyclerView extends RecyclerView {

    private NestedRecyclerScrollView scrollView;

    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpView(NestedRecyclerScrollView scrollView) {
        this.scrollView = scrollView;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (scrollView != null && scrollView.getHeight() > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(scrollView.getHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
