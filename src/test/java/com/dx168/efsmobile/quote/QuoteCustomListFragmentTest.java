package com.dx168.efsmobile.quote;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.quote.adapter.FragmentAdapter;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.quotation.Qiankun;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuoteCustomListFragmentTest {

    @Test
    public void marketPageShowsLivePricesAndSortsThemOnTap() throws Exception {
        LocalServers.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Waiting.forCategories(activity);
        FragmentAdapter pages = new FragmentAdapter(activity, activity.getSupportFragmentManager());
        pages.setCategories(CategoryHelper.getCategoryList(activity));
        assertEquals("上金所", pages.getPageTitle(1));
        Fragment page = pages.getItem(1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The quotes reach the page as QuoteCustomFragment passes them on.
        MessageProxy.getInstance().subscribe(new MessageProxy.OnQuoteListener() {
            @Override
            public void onNewQuote(final Quote quote) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BusProvider.getInstance().post(new QuoteCustomListFragment.UpdateQuoteEvent(quote));
                    }
                });
            }

            @Override
            public void onQiankun(Qiankun qiankun) {
            }
        });
        final ListView list = (ListView) page.getView().findViewById(R.id.lv_quote_list);
        Waiting.until(() -> list.getChildCount() == 2 && !texts(list, R.id.tv_quote_price).contains("--"));
        final List<String> first = texts(list, R.id.tv_quote_price);
        Waiting.until(() -> !texts(list, R.id.tv_quote_price).equals(first));
        assertEquals(Arrays.asList("黄金T+D", "白银T+D"), texts(list, R.id.tv_quote_name));

        page.getView().findViewById(R.id.tv_new_price).performClick();
        Waiting.until(() -> texts(list, R.id.tv_quote_name).equals(Arrays.asList("白银T+D", "黄金T+D")));
        MessageProxy.getInstance().unsubscribe();
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
