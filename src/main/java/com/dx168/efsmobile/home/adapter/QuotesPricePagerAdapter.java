/*
 * Spreads categories over pages of at most three, each shown by a QuotesPriceFragment. Under 12
 * categories, the page count is ceil((n+1)/3); from 12 on, it is 4. Example: 6 categories give
 * ceil(7/3) = 3 pages, and the last gets the empty subList(6,6). getItemPosition returns
 * POSITION_NONE, so each setContent makes the pager recreate pages and instantiateItem hands every
 * fragment its new slice.
 */
package com.dx168.efsmobile.home.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.nortevio.quotation.Category;
import com.dx168.efsmobile.home.QuotesPriceFragment;

import java.util.ArrayList;
import java.util.List;

public class QuotesPricePagerAdapter extends FragmentStatePagerAdapter {

    private List<Category> categories = new ArrayList<>();
    private Context context;

    public QuotesPricePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setContent(List<Category> content) {
        categories = content;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return new QuotesPriceFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        QuotesPriceFragment fragment = (QuotesPriceFragment) super.instantiateItem(container,
                position);
        // Page 1 of 5 categories gets subList(3,5); the guard only skips pages that start past the
        // list's end.
        if (position * 3 <= categories.size()) {
            List<Category> cs = categories.subList(position * 3,
                    Math.min(position * 3 + 3, categories.size()));
            fragment.setCategories(cs);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : (int) Math.ceil(
                (categories.size() < 12 ? categories.size() + 1 : 12) / 3.0);
    }
}
