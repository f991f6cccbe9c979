/*
 * Walks the Quote tab of a running MainActivity against the local servers. It selects a market
 * page by its title and waits for two rows whose prices later change. It then taps a header to
 * reorder the rows and taps a row to start the detail screen. Finally it saves a category and
 * posts the custom-categories event, and a custom page appears first, listing just that category.
 * The helpers pager, page, list and texts look the views up again on every call, so conditions
 * inside Waiting.until see pages and rows rebuilt after each change.
 */
package com.dx168.efsmobile.quote;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.application.MainActivity;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.tools.BusProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Quote tab: a page per market with live prices, sorted on a header tap, the custom
 * categories on a page of their own, and a row opening its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteCustomListFragmentTest {

    @Test
    public void quoteTabShowsLivePricesSortsThemOnTapAndOpensARowsDetail() throws Exception {
        LocalServers.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waiting.forCategories(activity);
        activity.findViewById(R.id.iv_quote).performClick();
        // Idling applies the tab switch, so the fragment tagged QUOTE exists for the lookup below.
        ShadowLooper.idleMainLooper();
        final Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("QUOTE");
        // The pager is read again on each check, and the test goes on only once its adapter holds
        // more than one page.
        Waiting.until(() -> pager(tab).getAdapter().getCount() > 1);
        ViewPager pager = pager(tab);
        // Matching by title keeps the test independent of the market order. Without a match, the
        // pager stays on its current page.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("上金所".equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i, false);
            }
        }
        // The page counts as ready when it is visible with a view, its list has exactly the two
        // rows asserted below, and no price still shows "--".
        Waiting.until(() -> page(tab) != null && list(tab).getChildCount() == 2 && !texts(list(tab), R.id.tv_quote_price).contains("--"));
        final List<String> first = texts(list(tab), R.id.tv_quote_price);
        // The first prices are copied, and waiting for the list to differ shows that prices keep
        // arriving after the first ones.
        Waiting.until(() -> !texts(list(tab), R.id.tv_quote_price).equals(first));
        assertEquals(Arrays.asList("黄金T+D", "白银T+D"), texts(list(tab), R.id.tv_quote_name));

        // Tapping the new-price header sorts the rows, and the two names are expected to swap
        // places.
        page(tab).getView().findViewById(R.id.tv_new_price).performClick();
        Waiting.until(() -> texts(list(tab), R.id.tv_quote_name).equals(Arrays.asList("白银T+D", "黄金T+D")));

        // After the sort, the first row is the silver one, so the started detail must carry its
        // id.
        list(tab).performItemClick(list(tab).getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SGE.AGTD", detail.getStringExtra("category_id"));

        // A category chosen in its detail comes first, on the custom page.
        final Category platinum = CategoryHelper.getCategoryById(activity, "PMEC.GDPT");
        QuoteUtil.saveSelectedCategory(activity, platinum);
        // The category is saved first and the event is posted after it. The custom page's title at
        // index 0 shows that the event was handled.
        BusProvider.getInstance().post(new QuoteCustomListFragment.CustomCategoriesChangeEvent());
        Waiting.until(() -> "自选".equals(pager(tab).getAdapter().getPageTitle(0)));
        pager(tab).setCurrentItem(0, false);
        Waiting.until(() -> page(tab) != null && texts(list(tab), R.id.tv_quote_name).equals(Arrays.asList(platinum.name)));
    }

    private static ViewPager pager(Fragment tab) {
        return (ViewPager) tab.getView().findViewById(R.id.vp_quotes_custome);
    }

    /**
     * The page the pager shows.
     */
    private static Fragment page(Fragment tab) {
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page != null && page.getUserVisibleHint() && page.getView() != null) {
                return page;
            }
        }
        return null;
    }

    private static ListView list(Fragment tab) {
        // Callers check page(tab) != null first, since a missing page would fail here.
        return (ListView) page(tab).getView().findViewById(R.id.lv_quote_list);
    }

    /**
     * Reads the text of the view with the given id in every row the list has laid out, top to
     * bottom. Rows that are not laid out are not included.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
