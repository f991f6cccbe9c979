/*
 * Supplies pager pages of quote lists, one per market category. An optional custom page set by
 * setCustomCategories comes first, followed by the filtered and sorted markets from setCategories.
 * Market positions are shifted by mCustomSize: with one custom page and three markets, getCount is
 * 4 and position 2 maps to mTitles index 1. Each page is a new QuoteCustomListFragment whose
 * arguments carry the category and its quotes, and getItemPosition makes the pager rebuild every
 * page whenever either setter notifies.
 */
package com.dx168.efsmobile.quote.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.nortevio.quotation.Category;
import com.dx168.efsmobile.quote.QuoteCustomListFragment;
import com.dx168.efsmobile.quote.QuoteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "FragmentAdapter";
    private Context context;
    private List<Category> mTitles = new ArrayList<Category>();
    private List<Category> mCategories = new ArrayList<Category>();
    private List<Category> mCustomTitles = new ArrayList<Category>();
    /**
     * Only the custom map is created here. The market map stays null until setCategories receives
     * a non-empty list, and getItem needs it for market pages.
     */
    private Map<String, List<Category>> filteredAndGroupedCategory, customFilteredAndGroupedCategory = new HashMap<String, List<Category>>();
    private int mCustomSize = 0;


    public FragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Returns null outside 0 to getCount()-1. Position 0 is the custom category when one exists;
     * otherwise every position is shifted back by mCustomSize into mTitles.
     */
    public Category getItemCategory(int position) {
        if (position < 0 || position > getCount() - 1) {
            return null;
        }
        if (position == 0) {
            if (mCustomTitles == null || mCustomTitles.size() <= 0) {
                return mTitles.get(position - mCustomSize);
            } else {
                return mCustomTitles.get(position);
            }
        }
        return mTitles.get(position - mCustomSize);
    }


    public void setCustomCategories(List<Category> mCustomCategories) {
        if (mCustomCategories == null || mCustomCategories.size() <= 0) {
            mCustomTitles.clear();
        } else {
            // The custom categories are grouped under the single key MINE before picking, and
            // getItem later looks them up by the picked category's market.
            customFilteredAndGroupedCategory.put("MINE", mCustomCategories);
            mCustomTitles = QuoteUtil.pickCustomerMarket(context, customFilteredAndGroupedCategory);
        }
        mCustomSize = mCustomTitles.size();
        notifyDataSetChanged();
    }

    public void setCategories(List<Category> mCategories) {
        this.mCategories = mCategories;
        // A null or empty list clears the market pages instead of grouping, and mCategories keeps
        // whatever was passed in either case.
        if (mCategories == null || mCategories.size() <= 0) {
            mTitles.clear();
        } else {
            filteredAndGroupedCategory = QuoteUtil.filterByLocalConfigAndGroup(context, mCategories);
            mTitles = QuoteUtil.pickSortedMarket(context, filteredAndGroupedCategory);
        }
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        QuoteCustomListFragment quoteCustomeListFragment = new QuoteCustomListFragment();
        if (position == 0 && mCustomTitles != null && mCustomTitles.size() > 0) {
            Category category = mCustomTitles.get(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("category", category);
            bundle.putParcelableArrayList("quote_list", QuoteUtil.convertToQuote(context, customFilteredAndGroupedCategory.get(category.market)));
            quoteCustomeListFragment.setArguments(bundle);
        } else {
            Category category = mTitles.get(position - mCustomSize);
            Bundle bundle = new Bundle();
            bundle.putParcelable("category", category);
            bundle.putParcelableArrayList("quote_list", QuoteUtil.convertToQuote(context, filteredAndGroupedCategory.get(category.market)));
            quoteCustomeListFragment.setArguments(bundle);
        }
        return quoteCustomeListFragment;

    }

    @Override
    public int getItemPosition(Object object) {
        // always recreate pages when the data set changes
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mTitles != null ? (mTitles.size() + mCustomSize) : (mCustomSize);
    }

    /**
     * The custom page shows its market name unchanged, while market pages replace two specific
     * long market names with shorter display names.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0 && mCustomTitles != null && mCustomTitles.size() > 0) {
            Category category = mCustomTitles.get(position);
            return category.marketName;
        } else {
            Category category = mTitles.get(position - mCustomSize);
            String name = category.marketName;
            if (TextUtils.equals(name, "津贵所现货延期")) {
                name = "津贵所";
            } else if (TextUtils.equals(name, "美国指数")) {
                name = "美股指数";
            }
            return name;
        }
    }
}
