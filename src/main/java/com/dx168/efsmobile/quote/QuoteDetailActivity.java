/*
 * Builds the screen only on a fresh start; after recreation the fragment manager brings back the
 * fragment, and QuoteDetailActivityState restores the fields it stored in onSaveInstanceState. The
 * guide's shown flag lives in the preferences, so the guide comes back on each create until both
 * pictures are tapped away. Key events reach the container's fragment before the activity.
 */
package com.dx168.efsmobile.quote;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.utils.PreferenceKey;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.SharedPreferenceUtil;

/**
 * A category's quote detail: QuoteDetailFragment for the category of the "category_id" extra, with
 * its latest quote and the line type of the "klineType" extra, if any. The first time it opens, a
 * guide covers it: two pictures in turn, each gone with a tap.
 */
public class QuoteDetailActivity extends BaseActivity {

    private static final String KEY_GUIDE_SHOWED = PreferenceKey.KEY_QUOTE_GUIDE_SHOWED_PREFIX + "detail";

    ImageView mIvCover;
    ImageView mIvGuide1;
    ImageView mIvGuide2;

    Category category;
    Quote quote;
    String lineType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_detail);
        ButterKnife.inject(this);
        QuoteDetailActivityState.restoreInstanceState(this, savedInstanceState);
        // Only on a fresh start: after recreation the fragment is already in the container, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            category = CategoryHelper.getCategoryById(this, getIntent().getStringExtra("category_id"));
            // A missing or unknown category id closes the screen; the return skips the fragment
            // and the guide.
            if (category == null) {
                finish();
                return;
            }
            Quote snapshot = CategoryHelper.getSnapshotById(category.id);
            // With no snapshot yet, a quote built from the category alone stands in until prices
            // arrive.
            quote = snapshot != null ? snapshot : new Quote(category);
            lineType = getIntent().getStringExtra("klineType");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new QuoteDetailFragmentBuilder(category).quote(quote).lineType(lineType).build())
                    .commit();
        }
        // Called on every create, including restores, so an unfinished guide shows again.
        showGuide();
    }

    private void showGuide() {
        if (SharedPreferenceUtil.getBoolean(this, KEY_GUIDE_SHOWED, false)) {
            return;
        }
        mIvCover.setVisibility(View.VISIBLE);
        mIvGuide1.setVisibility(View.VISIBLE);
        mIvCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap swaps picture 1 for picture 2, and the second hides the cover. The
                // flag is saved only at that point, so leaving after one tap shows the guide again
                // next time.
                if (mIvGuide1.getVisibility() == View.VISIBLE) {
                    mIvGuide1.setVisibility(View.GONE);
                    mIvGuide2.setVisibility(View.VISIBLE);
                } else {
                    mIvGuide2.setVisibility(View.GONE);
                    mIvCover.setVisibility(View.GONE);
                    SharedPreferenceUtil.saveBoolean(QuoteDetailActivity.this, KEY_GUIDE_SHOWED, true);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        QuoteDetailActivityState.saveInstanceState(this, outState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The && short-circuits, so a missing fragment or one that is not a BaseFragment falls
        // through. The activity's default handling runs only when the fragment returns false.
        return fragment instanceof BaseFragment && ((BaseFragment) fragment).handleDispatchKeyEvent(event)
                || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }
}
