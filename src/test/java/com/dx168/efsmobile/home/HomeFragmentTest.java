/*
 * Drives the main screen's home tab under Robolectric against the local content and quote servers.
 * Before each test, the setup waits for the category list, saves two chosen categories in a fixed
 * order, builds MainActivity through all its start-up steps and finds the home fragment by its
 * tag. Data comes from the servers off the main thread, so the tests poll with Waiting.until
 * instead of asserting at once. close() tears the activity down after each test. The helpers
 * prices() and list(tab) find the quote price page and a news tab's list again on each call.
 */
package com.dx168.efsmobile.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.discover.calendar.CalendarActivity;
import com.dx168.efsmobile.home.adapter.FragmentAdapter;
import com.dx168.efsmobile.quote.QuoteCustomListFragment;
import com.dx168.efsmobile.quote.QuoteDetailActivity;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.nortevio.quotation.CategoryHelper;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab, the one the app opens on, with the content and quote servers running and two
 * custom categories chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Kept so that close() can drive the same activity through its remaining lifecycle steps.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void startWithTwoCustomCategories() throws Exception {
        // The servers must run before the categories are loaded and before the activity asks for
        // any data.
        LocalServers.start();
        Context context = RuntimeEnvironment.getApplication();
        // Categories are looked up by id on the next lines, so their list must be loaded first.
        Waiting.forCategories(context);
        // The save order sets the picker order: PMEC.GDAG is item 0, which prices() uses to find
        // the page, and SGE.AUTD is item 1, which the tap test expects, so item 2 stays an empty
        // slot.
        QuoteUtil.saveSelectedCategory(context, CategoryHelper.getCategoryById(context, "PMEC.GDAG"));
        QuoteUtil.saveSelectedCategory(context, CategoryHelper.getCategoryById(context, "SGE.AUTD"));
        // setup() runs create, start, resume and makes the activity visible, so the home
        // fragment's views exist.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The cast fails if the fragment tagged INDEX is of another type.
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("INDEX");
    }

    /**
     * Closes the screen, so that it hears neither the bus nor the quote feed in the tests after.
     */
    @After
    public void close() {
        // Runs in the order Android uses when a screen is left and destroyed.
        controller.pause().stop().destroy();
    }

    @Test
    public void startShowsShortcutsLivePricesColumnHeaderAndNews() throws Exception {
        assertEquals(8, home.topRecycleView.getAdapter().getItemCount());
        QuotesPriceFragment prices = prices();
        TextView firstPrice = prices.items[0].priceText;
        // An empty text or the placeholder means no live quote has arrived yet, so this waits for
        // a real price.
        Waiting.until(() -> firstPrice.length() > 0 && !"--".equals(firstPrice.getText().toString()));
        assertEquals("粤贵银", prices.items[0].nameText.getText().toString());
        // With only two categories chosen, the third slot shows the add button instead of a price.
        assertEquals(View.VISIBLE, prices.items[2].addQuoteButton.getVisibility());

        HomeColumnFragment column = (HomeColumnFragment) home.getChildFragmentManager().findFragmentById(R.id.fl_center_column_container);
        // Both the four finance news and the program name come from the server, so the test waits
        // for both before asserting.
        Waiting.until(() -> column.rcFinanceNews.getAdapter().getItemCount() == 4 && column.ivColumnLiveProgramName.length() > 0);
        assertEquals("午间行情解读", column.ivColumnLiveProgramName.getText().toString());
        assertEquals(View.VISIBLE, column.mlColumnAd.getVisibility());

        RecyclerView news = list(0);
        // Eleven is a page of ten news items plus the load-more footer.
        Waiting.until(() -> news.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aPriceTapOpensItsQuoteDetailAndACategoryChosenLaterJoinsThePicker() throws Exception {
        QuotesPriceFragment prices = prices();
        // Item 1 is the second saved category, so its detail screen must get SGE.AUTD.
        prices.items[1].section.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuoteDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SGE.AUTD", started.getStringExtra("category_id"));

        // As the quote list tells when a category is checked there
        Context context = RuntimeEnvironment.getApplication();
        // Saving alone is not enough; the event on the next line is what makes the home tab reread
        // the chosen categories.
        QuoteUtil.saveSelectedCategory(context, CategoryHelper.getCategoryById(context, "TPME.XAG1"));
        BusProvider.getInstance().post(new QuoteCustomListFragment.CustomCategoriesChangeEvent());
        // Runs the main-looper work that the event posted.
        ShadowLooper.idleMainLooper();
        // prices() is looked up afresh on every poll rather than reusing the earlier page.
        Waiting.until(() -> prices().items[2].priceContainer.getVisibility() == View.VISIBLE);
        // The third chosen category now fills the slot that showed the add button.
        assertEquals("津贵银", prices().items[2].nameText.getText().toString());
    }

    @Test
    public void leavingTheHomeTabStopsTheLivePricesAndComingBackResumesThem() throws Exception {
        final List<Quote> quotes = new ArrayList<>();
        // Subscribes to the bus to count NewQuoteEvents, the quotes the home tab's feed posts.
        Object counter = new Object() {
            @Subscribe
            public void onNewQuote(HomeEvent.NewQuoteEvent event) {
                quotes.add(event.getQuote());
            }
        };
        BusProvider.getInstance().register(counter);
        // A first quote proves the feed is running before the tab is left.
        Waiting.until(() -> !quotes.isEmpty());

        activity.findViewById(R.id.iv_me).performClick();
        // Lets the tab switch take effect before counting starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clears quotes that arrived before the switch, so only later ones count.
        quotes.clear();
        // Real time passes so that feed threads get a chance to deliver, and the idle then runs
        // any event they posted; none may arrive.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(quotes.isEmpty());

        activity.findViewById(R.id.iv_index).performClick();
        Waiting.until(() -> !quotes.isEmpty());
        // Unregisters so the counter does not go on hearing the bus in later tests.
        BusProvider.getInstance().unregister(counter);
    }

    @Test
    public void theBannerShowsTheActivitiesTurnsByItselfAndATapWithoutAPhoneGoesToMe() throws Exception {
        // Android starts the service the application asks for; it loads the published activities.
        ServiceController<DxService> service = Robolectric.buildService(DxService.class).create();
        // The pager inside the banner holds one page per published activity.
        final ViewPager pages = (ViewPager) home.activityBannerView.findViewById(R.id.vp_activity_banner);
        // The service loads two activities; the banner stays hidden until they arrive.
        Waiting.until(() -> home.activityBannerView.getVisibility() == View.VISIBLE && pages.getAdapter().getCount() == 2);
        // Shown again, the screen starts the banner, which turns 3 s later
        activity.findViewById(R.id.iv_find).performClick();
        // Runs the tab switch before switching back, so that the home tab is shown again and
        // starts the banner.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.iv_index).performClick();
        // Page 1 becomes current only by the banner turning on its own.
        Waiting.until(() -> pages.getCurrentItem() == 1);

        pages.getChildAt(1).findViewById(R.id.iv_image).performClick();
        ShadowLooper.idleMainLooper();
        // With no phone bound, the tap selects the Me tab.
        assertTrue(activity.findViewById(R.id.iv_me).isSelected());
        // Destroys the service built above, so it does not outlive the test.
        service.destroy();
    }

    @Test
    public void eachNewsTabListsItsItemsAndLoadsTheNextPage() throws Exception {
        // Tabs 0 to 2; list() finds tab 1's list by a different id.
        for (int tab = 0; tab < 3; tab++) {
            home.tabViewPage.setCurrentItem(tab);
            final RecyclerView list = list(tab);
            // A page of ten and the load-more footer, then the three older items and the footer
            Waiting.until(() -> list.getAdapter().getItemCount() == 11);
            // Scrolling to position 10, the footer, triggers loading the next page: ten items,
            // three older items and the footer give fourteen.
            list.scrollToPosition(10);
            Waiting.until(() -> list.getAdapter().getItemCount() == 14);
        }
    }

    @Test
    public void refreshReloadsTheShownTabFromTheNewest() throws Exception {
        home.tabViewPage.setCurrentItem(2);
        final RecyclerView list = list(2);
        Waiting.until(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        // The second page must be loaded so that the refresh can be seen to drop it.
        Waiting.until(() -> list.getAdapter().getItemCount() == 14);

        // A pull starts at the top of the list
        list.scrollToPosition(0);
        // Set as a pull would set it, since onRefresh is then called directly rather than by a
        // gesture.
        home.swipeRefreshLayout.setRefreshing(true);
        home.onRefresh();
        // Back to eleven, a single fresh page plus the footer, with the spinner stopped.
        Waiting.until(() -> list.getAdapter().getItemCount() == 11 && !home.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void shortcutsOpenTheirTabOrScreen() throws Exception {
        RecyclerView shortcuts = home.topRecycleView;
        shortcuts.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Shortcut 1 switches the main screen to the quote tab.
        assertTrue(activity.findViewById(R.id.iv_quote).isSelected());

        shortcuts.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Shortcut 4 opens the calendar screen.
        assertEquals(CalendarActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theFinancialNewsHeaderOpensAllFinancialNewsPageByPage() throws Exception {
        HomeColumnFragment column = (HomeColumnFragment) home.getChildFragmentManager().findFragmentById(R.id.fl_center_column_container);
        // Counts laid-out child views, not adapter items, because child 0 must exist as a view to
        // be tapped.
        Waiting.until(() -> column.rcFinanceNews.getChildCount() == 4);
        column.rcFinanceNews.getChildAt(0).findViewById(R.id.ll_more).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinancialNewsActivity.class.getName(), started.getComponent().getClassName());

        // Built with the started intent, so the screen gets the same extras the header sent.
        FinancialNewsActivity all = Robolectric.buildActivity(FinancialNewsActivity.class, started).setup().get();
        RecyclerView list = (RecyclerView) all.findViewById(R.id.recycler_view);
        // Ten news items plus the footer.
        Waiting.until(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        // The two older news and the footer, which then tells that all are loaded
        Waiting.until(() -> list.getAdapter().getItemCount() == 13);
    }

    /**
     * The quote picker's first page, the one that begins with the first custom category.
     */
    private QuotesPriceFragment prices() {
        // Scans the child fragments, keeping only added price pages whose first category is
        // PMEC.GDAG.
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            // The emptiness check comes before get(0), so pages without categories are skipped.
            if (fragment instanceof QuotesPriceFragment && fragment.isAdded() && !((QuotesPriceFragment) fragment).categories.isEmpty()
                    && ((QuotesPriceFragment) fragment).categories.get(0).id.equals("PMEC.GDAG")) {
                return (QuotesPriceFragment) fragment;
            }
        }
        // Null when no such page is added.
        return null;
    }

    private RecyclerView list(int tab) {
        // Takes the fragment that the tab pager's adapter returns for the tab; its view must
        // already be created.
        Fragment fragment = ((FragmentAdapter) home.tabViewPage.getAdapter()).getItem(tab);
        // Tab 1's layout names its list srv_column, the other tabs name theirs recycler_view.
        return (RecyclerView) fragment.getView().findViewById(tab == 1 ? R.id.srv_column : R.id.recycler_view);
    }
}
