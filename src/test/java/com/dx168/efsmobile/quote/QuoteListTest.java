/*
 * Checks the category data that QuoteUtil and CategoryHelper build from the local servers: names
 * after MainActivity starts, market order and per-market ids, the custom list's order and removal,
 * and the list adapter's sort. Before each test, the servers start and the categories are awaited,
 * so every test reads stored categories through the application context.
 */
package com.dx168.efsmobile.quote;

import android.content.Context;

import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.quote.adapter.CategoryListAdapter;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.Quote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import localserver.LocalServers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The quote lists: the category names, markets and custom categories they show, and their sort.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteListTest {

    private Context context;

    @Before
    public void syncCategories() throws Exception {
        LocalServers.start();
        context = RuntimeEnvironment.getApplication();
        Waiting.forCategories(context);
    }

    @Test
    public void startGivesTheCategoriesTheAppsNames() throws Exception {
        // Before MainActivity starts, the category holds one name. Starting it changes that name,
        // so the test waits for the change instead of asserting at once.
        assertEquals("粤贵银9999", CategoryHelper.getCategoryById(context, "PMEC.GDAG").name);

        Robolectric.buildActivity(MainActivity.class).setup();

        Waiting.until(() -> "粤贵银".equals(CategoryHelper.getCategoryById(context, "PMEC.GDAG").name));
        assertEquals("黄金T+D", CategoryHelper.getCategoryById(context, "SGE.AUTD").name);
    }

    @Test
    public void marketPagesShowTheAppsCategoriesInItsOrder() {
        // Categories are filtered by the local config and grouped by market id. The key "SGE"
        // holds that market's ids in the asserted order.
        Map<String, List<Category>> groups = QuoteUtil.filterByLocalConfigAndGroup(context, CategoryHelper.getCategoryList(context));

        List<String> markets = new ArrayList<>();
        // Each category returned stands for one market, and its marketName is that market's title.
        for (Category title : QuoteUtil.pickSortedMarket(context, groups)) {
            markets.add(title.marketName);
        }
        assertEquals(Arrays.asList("粤贵中心", "上金所", "津贵所现货延期", "南方稀贵"), markets);
        assertEquals(Arrays.asList("SGE.AUTD", "SGE.AGTD"), ids(groups.get("SGE")));
    }

    @Test
    public void customCategoriesKeepTheOrderChosenOnce() {
        Category silver = CategoryHelper.getCategoryById(context, "PMEC.GDAG");
        Category gold = CategoryHelper.getCategoryById(context, "SGE.AUTD");
        // Saving gold a second time keeps it in its first place without a duplicate, so the ids
        // stay gold then silver.
        QuoteUtil.saveSelectedCategory(context, gold);
        QuoteUtil.saveSelectedCategory(context, silver);
        QuoteUtil.saveSelectedCategory(context, gold);
        assertArrayEquals(new String[]{"SGE.AUTD", "PMEC.GDAG"}, QuoteUtil.getCustomQuoteCategoryIds(context));

        QuoteUtil.removeSelectedCategory(context, gold);
        assertEquals(Arrays.asList("PMEC.GDAG"), ids(QuoteUtil.getCustomCategories(context)));
        // Returns true for the id still stored and false for an id that no category has.
        assertTrue(QuoteUtil.checkHasPermission(context, "PMEC.GDAG"));
        assertFalse(QuoteUtil.checkHasPermission(context, "PMEC.NONE"));
    }

    @Test
    public void sortPutsQuotesWithoutPriceLast() {
        List<CategoryListAdapter.QuoteData> rows = new ArrayList<>();
        // Each pair is now and preClose. The middle quote has now 0, which the sort treats as
        // having no price.
        for (double[] prices : new double[][]{{5, 4}, {0, 4}, {3, 2}}) {
            Quote quote = new Quote();
            quote.now = prices[0];
            quote.preClose = prices[1];
            rows.add(new CategoryListAdapter.QuoteData(quote, null, false));
        }
        CategoryListAdapter adapter = new CategoryListAdapter(context, rows);

        // Up puts 3 before 5 and down puts 5 before 3, but the quote with now 0 stays last in both
        // directions.
        adapter.sort(QuoteSortHelper.SortColumn.NEW_PRICE, QuoteSortHelper.DirectionType.UP);
        assertArrayEquals(new double[]{3, 5, 0}, prices(adapter), 0);
        adapter.sort(QuoteSortHelper.SortColumn.NEW_PRICE, QuoteSortHelper.DirectionType.DOWN);
        assertArrayEquals(new double[]{5, 3, 0}, prices(adapter), 0);
        // +25% against +50%
        adapter.sort(QuoteSortHelper.SortColumn.PROFIT_RANGE, QuoteSortHelper.DirectionType.DOWN);
        assertArrayEquals(new double[]{3, 5, 0}, prices(adapter), 0);
    }

    private static List<String> ids(List<Category> categories) {
        List<String> ids = new ArrayList<>();
        for (Category category : categories) {
            ids.add(category.id);
        }
        return ids;
    }

    /**
     * Reads now from the adapter's content in its current order, which sort rearranges.
     */
    private static double[] prices(CategoryListAdapter adapter) {
        double[] prices = new double[adapter.getCount()];
        for (int i = 0; i < prices.length; i++) {
            prices[i] = adapter.getContent().get(i).quote.now;
        }
        return prices;
    }
}
