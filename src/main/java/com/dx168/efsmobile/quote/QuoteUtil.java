package com.dx168.efsmobile.quote;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.LocalConfigHelper;
import com.dx168.efsmobile.utils.PreferenceKey;
import com.google.common.base.Optional;
import com.google.gson.reflect.TypeToken;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.Qiankun;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BigDecimalUtil;
import com.nortevio.tools.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Price texts, the user's custom categories (ids kept in order in the preferences) and the quote
 * lists' markets. The app's own list of categories, config/quoteSort.json, names the categories
 * the quote lists show and their order.
 */
public class QuoteUtil {

    private static final String NONE = "--";
    private static final String LOCAL_SORT = "quoteSort.json";

    /**
     * The value with exactly digits decimals, rounded half up.
     */
    public static String format(double value, int digits) {
        return BigDecimalUtil.format(value, digits);
    }

    /**
     * As format, but "--" for 0, which stands for no value.
     */
    public static String formatWithDefault(double value, int digits) {
        return value == 0 ? NONE : format(value, digits);
    }

    /**
     * In 万 (ten thousands) or 亿 (hundred millions) with two decimals from 10000 on, e.g.
     * "12.35万".
     */
    public static String formatTotalVolume(double volume, int digits) {
        if (volume >= 100000000) {
            return format(volume / 100000000, 2) + "亿";
        } else if (volume >= 10000) {
            return format(volume / 10000, 2) + "万";
        }
        return formatWithDefault(volume, digits);
    }

    /**
     * Red above base, green below it, gray when equal.
     */
    public static int getValueTextColor(Resources res, double base, double value) {
        if (value > base) {
            return res.getColor(R.color.category_range_positive);
        } else if (value < base) {
            return res.getColor(R.color.category_range_negative);
        }
        return res.getColor(R.color.category_range_gray);
    }

    /**
     * The ids of the custom categories in the order chosen; empty when none.
     */
    public static String[] getCustomQuoteCategoryIds(Context context) {
        String ids = SharedPreferenceUtil.getString(context, PreferenceKey.KEY_USER_SELECTED_QUOTE_CATEGORIES, "");
        return TextUtils.isEmpty(ids) ? new String[0] : ids.split(",");
    }

    /**
     * The custom categories that the stored category list holds, in the order chosen.
     */
    public static List<Category> getCustomCategories(Context context) {
        List<Category> categories = new ArrayList<>();
        for (String id : getCustomQuoteCategoryIds(context)) {
            Category category = CategoryHelper.getCategoryById(context, id);
            if (category != null) {
                categories.add(category);
            }
        }
        return categories;
    }

    /**
     * Adds the category to the end of the custom ones, unless it is there.
     */
    public static void saveSelectedCategory(Context context, Category category) {
        List<String> ids = new ArrayList<>(Arrays.asList(getCustomQuoteCategoryIds(context)));
        if (!ids.contains(category.id)) {
            ids.add(category.id);
            saveCustomQuoteCategoryIds(context, ids);
        }
    }

    public static void removeSelectedCategory(Context context, Category category) {
        List<String> ids = new ArrayList<>(Arrays.asList(getCustomQuoteCategoryIds(context)));
        ids.remove(category.id);
        saveCustomQuoteCategoryIds(context, ids);
    }

    private static void saveCustomQuoteCategoryIds(Context context, List<String> ids) {
        SharedPreferenceUtil.saveString(context, PreferenceKey.KEY_USER_SELECTED_QUOTE_CATEGORIES, TextUtils.join(",", ids));
    }

    /**
     * The app's own list of categories (id and name), in the order the quote lists show them.
     */
    public static List<Category> getLocalSort(Context context) {
        return LocalConfigHelper.getLocalConfigInfo(context, new TypeToken<List<Category>>() {
        }, LOCAL_SORT);
    }

    /**
     * The categories that the local list names, in its order, grouped by market; markets come in
     * the order of their first category.
     */
    public static Map<String, List<Category>> filterByLocalConfigAndGroup(Context context, List<Category> categories) {
        Map<String, List<Category>> groups = new LinkedHashMap<>();
        for (Category local : getLocalSort(context)) {
            for (Category category : categories) {
                if (category.id.equals(local.id)) {
                    if (!groups.containsKey(category.market)) {
                        groups.put(category.market, new ArrayList<Category>());
                    }
                    groups.get(category.market).add(category);
                }
            }
        }
        return groups;
    }

    /**
     * One category of each market of the grouped lists, in their order, to title the market's
     * page.
     */
    public static List<Category> pickSortedMarket(Context context, Map<String, List<Category>> groups) {
        List<Category> titles = new ArrayList<>();
        for (List<Category> group : groups.values()) {
            if (!group.isEmpty()) {
                titles.add(group.get(0));
            }
        }
        return titles;
    }

    /**
     * The title of the custom categories' page, which all stand under one market.
     */
    public static List<Category> pickCustomerMarket(Context context, Map<String, List<Category>> groups) {
        return pickSortedMarket(context, groups);
    }

    /**
     * The latest quote of each category, or one with no price yet.
     */
    public static ArrayList<Quote> convertToQuote(Context context, List<Category> categories) {
        ArrayList<Quote> quotes = new ArrayList<>();
        for (Category category : categories) {
            Quote snapshot = CategoryHelper.getSnapshotById(category.id);
            quotes.add(snapshot != null ? snapshot : new Quote(category));
        }
        return quotes;
    }

    /**
     * Quotes of a category are there for the app when the quote server lists it.
     */
    public static boolean checkHasPermission(Context context, String categoryId) {
        return CategoryHelper.getCategoryById(context, categoryId) != null;
    }

    /**
     * The K-line type whose bar the notice closes; absent when it names none.
     */
    public static Optional<String> getLineTypeFrom(Qiankun qiankun) {
        return Optional.fromNullable(TextUtils.isEmpty(qiankun.lineType) ? null : qiankun.lineType);
    }
}
