package com.nortevio.quotation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortevio.tools.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The category list that the quote feed last sent, kept as JSON in the app's preferences under
 * "categories", and the latest quote of each category. Each read gives new Category objects, so
 * callers may change them.
 */
public class CategoryHelper {

    private static final String KEY_CATEGORIES = "categories";
    private static final String KEY_CATEGORIES_TIMESTAMP = "categories_timestamp";

    private static final Map<String, Quote> snapshots = new ConcurrentHashMap<>();

    /**
     * The stored categories in the feed's order; empty before the first sync.
     */
    public static List<Category> getCategoryList(Context context) {
        String json = SharedPreferenceUtil.getString(context, KEY_CATEGORIES, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<Category>>() {
        }.getType());
    }

    public static boolean hasCategories(Context context) {
        return !getCategoryList(context).isEmpty();
    }

    /**
     * The listener hears every change of the preferences that hold the list; the list's own key is
     * "categories".
     */
    public static void registerCategoryChangedListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferenceUtil.getSharedPreference(context).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Null when the stored list has no such category.
     */
    public static Category getCategoryById(Context context, String id) {
        for (Category category : getCategoryList(context)) {
            if (category.id.equals(id)) {
                return category;
            }
        }
        return null;
    }

    public static List<Category> getCategoriesByMarket(Context context, String market) {
        List<Category> found = new ArrayList<>();
        for (Category category : getCategoryList(context)) {
            if (category.market.equals(market)) {
                found.add(category);
            }
        }
        return found;
    }

    /**
     * The latest quote the feed sent for the category, or null.
     */
    public static Quote getSnapshotById(String id) {
        return snapshots.get(id);
    }

    /**
     * Gives each category the name that localSort (the app's own list) has for its id, and stores
     * the list when a name changed.
     */
    public static void refreshCategoryName(Context context, List<Category> categories, List<Category> localSort) {
        boolean changed = false;
        for (Category category : categories) {
            for (Category local : localSort) {
                if (local.id.equals(category.id) && !TextUtils.equals(local.name, category.name)) {
                    category.name = local.name;
                    changed = true;
                }
            }
        }
        if (changed) {
            saveCategories(context, categories, getTimestamp(context));
        }
    }

    static void saveCategories(Context context, List<Category> categories, long timestamp) {
        SharedPreferenceUtil.getSharedPreference(context).edit()
                .putLong(KEY_CATEGORIES_TIMESTAMP, timestamp)
                .putString(KEY_CATEGORIES, new Gson().toJson(categories))
                .apply();
    }

    /**
     * The feed's time stamp of the stored list, 0 before the first sync.
     */
    static long getTimestamp(Context context) {
        return SharedPreferenceUtil.getLong(context, KEY_CATEGORIES_TIMESTAMP, 0);
    }

    static void saveSnapshot(Quote quote) {
        snapshots.put(quote.getSid(), quote);
    }
}
