/*
 * Fills the home header from three server requests that onRefresh starts together. Each runs
 * through one generic load, which saves a good answer through Util and, on failure, falls back on
 * what Util kept last. Each part then goes to its own show method, which fills its views and shows
 * or hides them through setShown. All requests share one CompositeSubscription, which both
 * onRefresh and onDestroyView clear. Taps on the live title or programme post a JumpToLiveEvent on
 * the bus, and the advertisement opens in WebViewActivity.
 */
package com.dx168.efsmobile.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.HomeColumnLive;
import com.nortevio.data.ImportantEvent;
import com.nortevio.data.e.Server;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.home.adapter.HomeFinanceRecycleAdapter;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.me.widget.HomeColumnTitleLayout;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.squareup.picasso.Picasso;
import com.belromex.library.provider.ApiFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The column header of the home screen, above the news tabs: the newest financial news with the
 * way to all of them, an advertisement and the live room's programme on air. Each part keeps what
 * its server answered for the next start and shows what it kept when a load fails; a part with
 * nothing to show is hidden with its divider.
 */
public class HomeColumnFragment extends BaseFragment {
    /**
     * How many financial news the header shows.
     */
    private static final int FINANCE_NEWS_COUNT = 3;

    @InjectView(R.id.rc_finance_news)
    RecyclerView rcFinanceNews;
    @InjectView(R.id.ml_column_ad)
    HomeColumnTitleLayout mlColumnAd;
    @InjectView(R.id.hl_column_live_title)
    HomeColumnTitleLayout hlColumnLiveTitle;
    @InjectView(R.id.iv_column_live_thumb)
    ImageView ivColumnLiveThumb;
    @InjectView(R.id.iv_column_live_program_name)
    TextView ivColumnLiveProgramName;
    @InjectView(R.id.iv_column_live_program_time)
    TextView ivColumnLiveProgramTime;
    @InjectView(R.id.iv_column_live_program_content)
    TextView ivColumnLiveProgramContent;
    @InjectView(R.id.v_column_devider_finance)
    View vColumnDeviderFinance;
    @InjectView(R.id.v_column_devider_ad)
    View vColumnDeviderAd;
    @InjectView(R.id.v_column_devider_live)
    View vColumnDeviderLive;
    @InjectView(R.id.ll_column_live_container)
    LinearLayout llColumnLiveContainer;
    @InjectView(R.id.ll__column_live_content)
    RelativeLayout llColumnLiveContent;

    /**
     * Handed to the finance adapter once in onViewCreated. showFinanceNews then refills it in
     * place and notifies the adapter.
     */
    private final ArrayList<ImportantEvent> financeNews = new ArrayList<>();
    private HomeFinanceRecycleAdapter financeAdapter;
    /**
     * Every request of onRefresh is added here, so one clear cancels them all.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_column, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rcFinanceNews.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Off so that this short list doesn't run nested scrolling with a scrolling parent.
        rcFinanceNews.setNestedScrollingEnabled(false);
        financeAdapter = new HomeFinanceRecycleAdapter(getActivity(), financeNews);
        rcFinanceNews.setAdapter(financeAdapter);
        hlColumnLiveTitle.setContentText(getString(R.string.home_live));
        hlColumnLiveTitle.setRightText(getString(R.string.home_more));
        // One listener serves both the live title and the programme body. Each posts a
        // JumpToLiveEvent for whatever listens on the bus.
        View.OnClickListener toLive = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new Event.JumpToLiveEvent());
            }
        };
        hlColumnLiveTitle.setOnClickListener(toLive);
        llColumnLiveContent.setOnClickListener(toLive);
        // Loaded only once the views are bound, because every show method writes into them.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests still running, so an answer arriving later doesn't write into views of
        // a layout that is gone.
        subscriptions.clear();
    }

    /**
     * Loads the three parts again, in place of any earlier loads still running.
     */
    public void onRefresh() {
        // Cleared before adding, so answers of an earlier refresh still in flight can't overwrite
        // the newer ones.
        subscriptions.clear();
        UserHelper userHelper = UserHelper.getInstance(getActivity());
        int userType = userHelper.isLogin() ? userHelper.getUser().getUserType() : 0;
        // This is the same request as the full news screen's first page, asked from now. The
        // header keeps only the first FINANCE_NEWS_COUNT items.
        load(ApiFactory.getMobileServiceApi().getFinancialNews(System.currentTimeMillis(), userType,
                        userHelper.getToken(), Server.YG.serverId),
                news -> Util.saveHomeFinancel(getActivity(), news), () -> Util.getHomeFinancel(getActivity()),
                this::showFinanceNews);
        load(ApiFactory.getMobileServiceApi().getHomeAds(userType, Server.YG.serverId),
                ads -> Util.saveHomeAd(getActivity(), ads), () -> Util.getHomeAd(getActivity()),
                this::showAd);
        // Server.YG.name().toLowerCase() gives "yg". The answer is a wrapper, and map takes its
        // data, so saving and showing work on the room list alone.
        load(ApiFactory.getHomeColumnLiveApi().getHomeLive(Server.YG.name().toLowerCase(), Server.YG.serverId,
                        userHelper.getUser().getRoomToken()).map(result -> result.data),
                rooms -> Util.saveHomeLive(getActivity(), rooms), () -> Util.getHomeLive(getActivity()),
                this::showLive);
    }

    /**
     * Keeps what the request answers with save and shows it; when the request fails, shows what
     * saved gives.
     */
    private <T> void load(Observable<T> request, final Action1<T> save, final Func0<T> saved, final Action1<T> show) {
        // Network work runs on io and callbacks on the main thread, because show touches the
        // views. For example, a good answer of 5 news is saved whole, and showFinanceNews keeps 3.
        subscriptions.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failure stores nothing, so the kept copy stays from the last success.
                        // Every show method treats null as nothing to show, so a failure with
                        // nothing kept hides the part.
                        show.call(saved.call());
                    }

                    @Override
                    public void onNext(T answer) {
                        // Saved before it is shown, so the next fallback is this answer, even when
                        // it is empty.
                        save.call(answer);
                        show.call(answer);
                    }
                }));
    }

    private void showFinanceNews(List<ImportantEvent> news) {
        // Cleared first, so null or an empty answer leaves the list empty, and setShown then hides
        // it with its divider.
        financeNews.clear();
        if (news != null) {
            // min keeps subList inside the list. Five news give items 0 to 2, two news give both,
            // and none give nothing.
            financeNews.addAll(news.subList(0, Math.min(FINANCE_NEWS_COUNT, news.size())));
        }
        financeAdapter.notifyDataSetChanged();
        setShown(!financeNews.isEmpty(), rcFinanceNews, vColumnDeviderFinance);
    }

    private void showAd(List<ImportantEvent> ads) {
        // Only the first ad is used, and the rest of the list is ignored.
        boolean shown = ads != null && !ads.isEmpty();
        setShown(shown, mlColumnAd, vColumnDeviderAd);
        if (shown) {
            final ImportantEvent ad = ads.get(0);
            mlColumnAd.setContentText(ad.title);
            mlColumnAd.setIvIcon(ad.img);
            // Set anew on each show and bound to the current first ad, so a tap opens the latest
            // one.
            mlColumnAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(WebViewActivity.buildImportantEventIntent(ad, getActivity(), ad.title));
                }
            });
        }
    }

    private void showLive(List<HomeColumnLive> rooms) {
        boolean shown = rooms != null && !rooms.isEmpty();
        // Only the first room is shown, and the whole container with its divider hides when there
        // is none.
        setShown(shown, llColumnLiveContainer, vColumnDeviderLive);
        if (shown) {
            HomeColumnLive live = rooms.get(0);
            ivColumnLiveProgramName.setText(live.programName);
            ivColumnLiveProgramTime.setText(live.programTime);
            ivColumnLiveProgramContent.setText(live.programContent);
            // Picasso is called only with a non-empty path. Otherwise the thumbnail keeps the
            // image it already had.
            if (!TextUtils.isEmpty(live.img)) {
                Picasso.with(getActivity()).load(live.img).placeholder(R.drawable.main_live_default).into(ivColumnLiveThumb);
            }
        }
    }

    /**
     * The part and its divider always switch together, so no divider is left under a hidden part.
     * GONE also gives up the part's space in the layout.
     */
    private static void setShown(boolean shown, View part, View divider) {
        part.setVisibility(shown ? View.VISIBLE : View.GONE);
        divider.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
