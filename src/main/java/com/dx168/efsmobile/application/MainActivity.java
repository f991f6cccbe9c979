package com.dx168.efsmobile.application;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.discover.DiscoverFragment;
import com.dx168.efsmobile.home.HomeFragment;
import com.dx168.efsmobile.live.LiveTvFragment;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.quote.QuoteCustomFragment;
import com.dx168.efsmobile.quote.ShowWarningEvent;
import com.dx168.efsmobile.me.MeFragment;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.trade.main.TradeMainFragment;
import com.dx168.efsmobile.trade.navigate.TradeNavigateFragment;
import com.dx168.efsmobile.warning.WarningSettingActivity;
import com.dx168.trade.TradeHelper;
import com.nortevio.image.file.selector.ImageFileActivity;
import com.nortevio.tools.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * The launcher: a bar of six tabs, each showing its screen above the bar.
 */
public class MainActivity extends BaseActivity {

    /**
     * The tabs, each with its view in the tab bar. The extra "navigateType" of the starting intent
     * picks the tab shown first, and "selected_index" the page of Home's news pager (a
     * notification's news tab).
     */
    public enum NavigateType {
        INDEX(R.id.iv_index), QUOTE(R.id.iv_quote), LIVETV(R.id.iv_livetv), TRADE(R.id.iv_trade),
        FIND(R.id.iv_find), ME(R.id.iv_me);

        public final int tabId;

        NavigateType(int tabId) {
            this.tabId = tabId;
        }
    }

    TextView indexView;
    TextView quoteView;
    TextView findView;
    TextView tradeView;
    TextView meView;
    TextView livetvView;
    LinearLayout tabContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        LaunchActivityHandler.getInstance(getApplicationContext()).loadLaunchActivity();
        new RefreshCategoryNamesThread(this).start();
        NavigateType type = (NavigateType) getIntent().getSerializableExtra("navigateType");
        showTab(type == null ? NavigateType.INDEX : type);
    }

    /**
     * A notification that reaches the running screen: its tab, and Home's news page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Fragment home = getSupportFragmentManager().findFragmentByTag(NavigateType.INDEX.name());
        if (home != null) {
            ((HomeFragment) home).setSelectedIndex(intent.getIntExtra(HomeFragment.ARG_SELECTED_INDEX, HomeFragment.INDEX_NONE));
        }
        NavigateType type = (NavigateType) intent.getSerializableExtra("navigateType");
        showTab(type == null ? NavigateType.INDEX : type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    public void onTabClick(View view) {
        for (NavigateType type : NavigateType.values()) {
            if (type.tabId == view.getId()) {
                showTab(type);
            }
        }
    }

    /**
     * Marks the tab selected and shows its fragment, made on its first show and kept hidden while
     * another tab is shown. The trade tab opens the trade login while no trade account is logged
     * in.
     */
    private void showTab(NavigateType selected) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (NavigateType type : NavigateType.values()) {
            boolean isSelected = type == selected;
            tabContainer.findViewById(type.tabId).setSelected(isSelected);
            Fragment fragment = fragmentManager.findFragmentByTag(type.name());
            if (fragment == null) {
                if (isSelected) {
                    transaction.add(R.id.fl_tab_content, newTabFragment(type), type.name());
                }
            } else if (isSelected) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        if (selected == NavigateType.TRADE && !TradeHelper.isTradeLogin()) {
            startActivity(new Intent(this, TradeLoginActivity.class));
        }
    }

    /**
     * Each tab's screen is joined as it is built; until then the tab shows an empty fragment.
     */
    private Fragment newTabFragment(NavigateType type) {
        switch (type) {
            case INDEX:
                HomeFragment home = new HomeFragment();
                home.setSelectedIndex(getIntent().getIntExtra(HomeFragment.ARG_SELECTED_INDEX, HomeFragment.INDEX_NONE));
                return home;
            case TRADE:
                return TradeHelper.isTradeLogin() ? new TradeMainFragment() : new TradeNavigateFragment();
            case LIVETV:
                return new LiveTvFragment();
            case FIND:
                return new DiscoverFragment();
            case QUOTE:
                return new QuoteCustomFragment();
            case ME:
                return new MeFragment();
            default:
                return new BaseFragment();
        }
    }

    /**
     * The home screen's shortcuts, quote picker and banner lead to other tabs through these.
     */
    @Subscribe
    public void onJumpToQuoteEvent(Event.JumpToQuoteEvent event) {
        showTab(NavigateType.QUOTE);
    }

    @Subscribe
    public void onJumpToLiveEvent(Event.JumpToLiveEvent event) {
        showTab(NavigateType.LIVETV);
    }

    @Subscribe
    public void onJumpToTradeEvent(Event.JumpToTradeEvent event) {
        showTab(NavigateType.TRADE);
    }

    @Subscribe
    public void onJumpToMeEvent(Event.JumpToMeEvent event) {
        showTab(NavigateType.ME);
    }

    /**
     * Once a trade account logs in, the Trade tab shows the trade pager in place of the trade
     * platforms: at once when the tab is shown, else when it is next shown.
     */
    @Subscribe
    public void onTradeLogin(com.dx168.efsmobile.trade.Event.TradeLoginEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment trade = fragmentManager.findFragmentByTag(NavigateType.TRADE.name());
        if (event.loginSuccess && trade instanceof TradeNavigateFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction().remove(trade);
            if (!trade.isHidden()) {
                transaction.add(R.id.fl_tab_content, new TradeMainFragment(), NavigateType.TRADE.name());
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * An order asked for from elsewhere (the quote detail's buy and sell) opens the Trade tab, whose
     * pager takes the event to its order page. A pager made for it has its pages only after its
     * first layout, so the event is posted again then.
     */
    @Subscribe
    public void onGoTrade(final com.dx168.efsmobile.quote.Event.GoTradeEvent event) {
        boolean made = !(getSupportFragmentManager().findFragmentByTag(NavigateType.TRADE.name()) instanceof TradeMainFragment);
        showTab(NavigateType.TRADE);
        if (made) {
            getSupportFragmentManager().executePendingTransactions();
            final View content = findViewById(R.id.fl_tab_content);
            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BusProvider.getInstance().post(event);
                }
            });
        }
    }

    /**
     * A picture picked for the avatar (AvatarSelectWindow's request 273) goes to the Me screen,
     * which uploads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 273 && resultCode == RESULT_OK) {
            BusProvider.getInstance().post(new Event.UploadAvatarEvent(data.getStringExtra(ImageFileActivity.EXTRA_PATH)));
        }
    }

    /**
     * The quote detail's title asks for its category's price warnings.
     */
    @Subscribe
    public void onShowWarningEvent(ShowWarningEvent event) {
        WarningSettingActivity.start(this, event.category, event.quoteDetail);
    }

    @Subscribe
    public void onJumpToHomeEvent(Event.JumpToHomeEvent event) {
        showTab(NavigateType.INDEX);
    }

    @Subscribe
    public void onLaunchActivityWindowEvent(LaunchActivityHandler.LaunchActivityWindowEvent event) {
        runOnUiThread(new OpenHomeWindowTask(this));
    }
}
