package ru.norderix.progressswitcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A layout that shows one of four things at a time: its content (the children declared inside it),
 * a progress view, an empty view or an error view. The last three come from the layouts given by
 * progressViewLayout, emptyViewLayout and errorViewLayout (ps_progress_view, ps_empty_view and
 * ps_error_view by default) and are all inflated at once, so their children can be looked up with
 * findViewById. The progress view shows first. animationIn and animationOut, when given, animate
 * the view coming in and the one going out.
 */
public class ProgressWidget extends FrameLayout {
    private final FrameLayout contentContainer;
    private final View progressView;
    private final View emptyView;
    private final View errorView;
    private final int animationIn;
    private final int animationOut;
    private View shown;

    public ProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWidget);
        int progressLayout = a.getResourceId(R.styleable.ProgressWidget_progressViewLayout, R.layout.ps_progress_view);
        int emptyLayout = a.getResourceId(R.styleable.ProgressWidget_emptyViewLayout, R.layout.ps_empty_view);
        int errorLayout = a.getResourceId(R.styleable.ProgressWidget_errorViewLayout, R.layout.ps_error_view);
        animationIn = a.getResourceId(R.styleable.ProgressWidget_animationIn, 0);
        animationOut = a.getResourceId(R.styleable.ProgressWidget_animationOut, 0);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.switcher_layout, this);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        contentContainer.setVisibility(GONE);
        progressView = addStateView(inflater, progressLayout);
        emptyView = addStateView(inflater, emptyLayout);
        errorView = addStateView(inflater, errorLayout);
        errorView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        shown = progressView;
    }

    private View addStateView(LayoutInflater inflater, int layout) {
        View view = inflater.inflate(layout, this, false);
        addView(view);
        return view;
    }

    /**
     * Moves the children declared in XML, which follow the four views added above, into the
     * content container.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 4) {
            View child = getChildAt(4);
            removeViewAt(4);
            contentContainer.addView(child);
        }
    }

    public void showContent() {
        show(contentContainer);
    }

    public void showProgress() {
        show(progressView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public boolean isContentDisplayed() {
        return shown == contentContainer;
    }

    public boolean isEmptyViewDisplayed() {
        return shown == emptyView;
    }

    /**
     * Sets the text of the TextView textViewId inside the empty view.
     */
    public void setEmptyText(String text, int textViewId) {
        ((TextView) emptyView.findViewById(textViewId)).setText(text);
    }

    public void setEmptyText(int textRes, int textViewId) {
        ((TextView) emptyView.findViewById(textViewId)).setText(textRes);
    }

    private void show(View view) {
        if (view == shown) {
            return;
        }
        animate(shown, animationOut);
        shown.setVisibility(GONE);
        view.setVisibility(VISIBLE);
        animate(view, animationIn);
        shown = view;
    }

    private void animate(View view, int animation) {
        if (animation != 0) {
            view.startAnimation(AnimationUtils.loadAnimation(getContext(), animation));
        }
    }
}
