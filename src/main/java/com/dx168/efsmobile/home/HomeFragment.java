/*
 * Runs the home screen: a grid of shortcut tiles built from resource arrays, an activity banner, a
 * quote pager, a column child fragment and a four-tab news pager under a collapsing app bar with
 * pull-to-refresh. onAttach builds the tile list, and onViewCreated binds views, registers on the
 * event bus, creates the HomePresenter and wires the adapters; onDestroyView undoes the bus and
 * presenter setup. The presenter pushes content back through the HomeView render methods.
 * onResume, onPause and onHiddenChanged switch its subscriptions and the banner through start and
 * stop. Login and logout events rebuild the tiles because the tile set depends on whether the user
 * counts as a tourist.
 */
package com.dx168.efsmobile.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.data.DxActivity;
import com.nortevio.data.yg.User;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.nortevio.tools.VibratorUtil;
import com.nortevio.tracker.LogData;
import com.nortevio.tracker.Tracker;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.application.LaunchActivityHandler;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.discover.calendar.NewCalendarFragment;
import com.dx168.efsmobile.home.adapter.FragmentAdapter;
import com.dx168.efsmobile.home.adapter.HomeTopRecycleAdapter;
import com.dx168.efsmobile.home.adapter.QuotesPricePagerAdapter;
import com.dx168.efsmobile.home.entity.HomeRecycleItem;
import com.dx168.efsmobile.home.manager.HomeGridLayoutManager;
import com.dx168.efsmobile.home.presenter.HomePresenter;
import com.dx168.efsmobile.home.view.HomeView;
import com.dx168.efsmobile.home.widget.QuoteChooseView;
import com.dx168.efsmobile.me.BindPhoneActivity;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.quote.QuoteCustomListFragment;
import com.dx168.efsmobile.redot.RedDotHelper;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.widgets.ActivityBannerView;
import com.dx168.efsmobile.widgets.BaseMessageDialog;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.TradeProxy;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements HomeView, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HomeFragment";
    /**
     * Request code used when the trade tile opens TradeLoginActivity for a result.
     */
    private static final int REQUEST_TRADE_LOGIN = 360;
    public static final String ARG_SELECTED_INDEX = "selected_index";
    /**
     * Extra key put on the tourist open-account intent, with the value "OpenAccount".
     */
    public static final String COUNT_TAG = "Count_TAG";

    /**
     * Values for setSelectedIndex; INDEX_NONE leaves the pager on whatever page it already shows.
     */
    public static final int INDEX_IMPORTANT_EVENT = 0;
    public static final int INDEX_TRADE_PLAN = 1;
    public static final int INDEX_NONE = -1;

    @InjectView(R.id.tv_title)
    TextView titleView;

    @InjectView(R.id.activity_banner_view)
    ActivityBannerView activityBannerView;

    @InjectView(R.id.toolbar_right_text_action)
    TextView toolbarRightTextAction;

    @InjectView(R.id.quote_choose_view)
    QuoteChooseView quoteChooseView;

    @InjectView(R.id.vp_tab_main)
    ViewPager tabViewPage;
    @InjectView(R.id.tabs)
    TabLayout tabLayout;

    @InjectView(R.id.top_recycle_view)
    RecyclerView topRecycleView;

    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @InjectView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener;

    private HomeColumnFragment homeColumnFragment;
    private HomePresenter homePresenter;

    /**
     * start() does nothing while this is false; it starts out true.
     */
    private boolean isTopVisiable = true;
    private FragmentAdapter fragmentAdapter;

    /**
     * Filled by initRecycleList and shared by the top adapter and its click handler, so a click
     * position indexes the same list the grid shows.
     */
    private ArrayList<HomeRecycleItem> homeRecycleItems = new ArrayList<>();

    /**
     * Holds a tab requested before the view exists; onViewCreated applies it once the pager has
     * its adapter.
     */
    private int selectedIndex = INDEX_NONE;

    /**
     * Switches the pager at once only when the fragment is added and the index is real; otherwise
     * the value waits. Example: setSelectedIndex(1) before attach only stores 1, and onViewCreated
     * later calls setCurrentItem(1).
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (isAdded() && selectedIndex != INDEX_NONE) {
            tabViewPage.setCurrentItem(index);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Builds the tiles before any view exists, so the list is already filled when
        // initTopRecycleView hands it to the adapter.
        initRecycleList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long currentTimeMillis = System.currentTimeMillis();
        Log.d(TAG, "onCreateView = " + currentTimeMillis);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Injection must follow inflation so the bound fields are set before onViewCreated touches
        // them.
        ButterKnife.inject(this, view);
        Log.d(TAG, "onCreateView = " + (System.currentTimeMillis() - currentTimeMillis));
        return view;
    }

    /**
     * Acts only when chat is enabled. It opens chat only when the user's HX id and password and
     * the CSR's HX id are all non-empty. Otherwise, a user with no phone gets a dialog that leads
     * to BindPhoneActivity, and a user with a phone gets a retry dialog that calls
     * Util.getChatConfig. Any exception thrown while reading the user data is printed and
     * swallowed.
     */
    @OnClick({R.id.toolbar_right_text_action})
    public void onRightActionClick() {
        if (Util.isShowChat(getActivity())) {
            try {
                Tracker.getInstance(getActivity()).addLog(
                        new LogData.Builder(getActivity()).eventNew("EFS_EFSService", "客服"));
                if (!TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getHXID()) && !TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getHXIDPwd()) && !TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getCsr().getHXID())) {
                    ChatHelper.getInstance(getActivity()).goChat();
                    RedDotHelper.hide(getActivity());
                    // Clears the stored red-dot state first, so the update redraws the toolbar
                    // action without the badge.
                    RedDotHelper.update(toolbarRightTextAction);
                } else {
                    if (TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getPhone())) {
                        final BaseMessageDialog dialog = new BaseMessageDialog(getActivity());
                        dialog.setMessage("您尚未绑定手机，无法使用客服功能。是否立即跳转绑定页面？");
                        dialog.setCancelMessage("取消");
                        dialog.initConfirmButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                dialog.dismiss();
                                startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        dialog.show();
                    } else {
                        final BaseMessageDialog dialog = new BaseMessageDialog(getActivity());
                        dialog.initConfirmButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                dialog.dismiss();
                                Util.getChatConfig(getActivity());
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        dialog.setMessage("客服信息初始化失败，是否重试？");
                        dialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverses the registrations made in onViewCreated; homePresenter is non-null here only
     * because onViewCreated created it earlier in the same view lifecycle.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
        homePresenter.onDestroy();
        LaunchActivityHandler.getInstance(getActivity().getApplicationContext()).unregister();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        long currentTimeMillis = System.currentTimeMillis();
        Log.d(TAG, "onViewCreated = " + currentTimeMillis);

        // @Subscribe methods receive events only while registered; onDestroyView unregisters, so
        // each view lifecycle registers exactly once.
        BusProvider.getInstance().register(this);
        homePresenter = new HomePresenter();
        // The view is attached before onCreated so the presenter's render callbacks have a target.
        homePresenter.setView(this);
        LaunchActivityHandler.getInstance(getActivity().getApplicationContext()).register(this);

        // These need the injected views; setupViewPager must also run before the setCurrentItem
        // below, which needs the pager adapter.
        initSwipeRefreshLayout();
        initTopRecycleView();
        setupViewPager();

        QuotesPricePagerAdapter adapter = new QuotesPricePagerAdapter(getActivity(), getChildFragmentManager());
        // renderQuoteCustome casts quoteChooseView's adapter to QuotesPricePagerAdapter, so this
        // adapter must be in place before the presenter starts loading.
        quoteChooseView.setAdapter(adapter);
        if (selectedIndex != INDEX_NONE) {
            tabViewPage.setCurrentItem(selectedIndex);
        }
        homePresenter.onCreated();
        // onUpdateGlobalSetting repeats this same check whenever global settings change.
        if (Util.isShowChat(getActivity())) {
            toolbarRightTextAction.setVisibility(View.VISIBLE);
        } else {
            toolbarRightTextAction.setVisibility(View.GONE);
        }

        // A new column fragment replaces any earlier one each time the view is created.
        initColumnFragment();
        Log.d(TAG, "onViewCreated = " + (System.currentTimeMillis() - currentTimeMillis));
    }

    /**
     * Keeps the new instance in homeColumnFragment so onRefresh can forward pull-to-refresh to it;
     * commit is asynchronous, so the child is attached on a later main-thread pass.
     */
    private void initColumnFragment() {
        homeColumnFragment = new HomeColumnFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_center_column_container, homeColumnFragment).commit();
    }

    private void initSwipeRefreshLayout() {
        // The spinner scales as it appears and travels from -20 to 100 pixels.
        swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        swipeRefreshLayout.setColorSchemeResources(R.color.dx_black_color, R.color.dx_blue_color, R.color.dx_green_color, R.color.dx_red_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        // An offset of 0 means the app bar is fully expanded. Any negative offset disables
        // pull-to-refresh, so the gesture can only start with the bar fully open. Example: i = -35
        // disables it, and scrolling back to i = 0 enables it again.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);

                }
            }
        });

    }

    /**
     * Each call creates a new adapter over homeRecycleItems and a new grid manager; the login and
     * logout handlers call it again after rebuilding the list. A click first logs analytics by
     * position, then acts on the class name of the tile intent's component.
     */
    private void initTopRecycleView() {

        final HomeTopRecycleAdapter homeRecycleAdapter = new HomeTopRecycleAdapter(getActivity(), homeRecycleItems);
        homeRecycleAdapter.setOnItemClickListener(new HomeTopRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only positions 0 and 6 get position-based logging; every click then falls
                // through to the class-name switch below.
                switch (position) {
                    //游客用户开户埋点
                    case 0: {
                        Log.d("wzTest", "position: " + position);
                        User user = UserHelper.getInstance(getActivity()).getUser();
                        // Here a tourist is a missing user or one whose userType is below 3.
                        boolean isTourist = (user == null || user.getUserType() < 3) ? true : false;
                        if (isTourist) {
                            MobclickAgent.onEvent(getActivity(), "EFS_Main_OpenAccount");
                            Tracker.getInstance(getActivity()).addLog(
                                    new LogData.Builder(getActivity()).eventNew("EFS_Main_OpenAccount", "立即开户"));
                            Log.d("wzTest", "立即开户");
                        }
                        break;
                    }
                    //关于平台
                    case 6:
                        Log.d("wzTest", "position: " + position);
                        MobclickAgent.onEvent(getActivity(), "EFS_Main_AboutYRY");
                        Tracker.getInstance(getActivity()).addLog(new LogData.Builder(getActivity()).eventNew("EFS_Main_AboutYRY", "关于平台"));
                        Log.d("wzTest", "关于平台");
                        break;
                }

                // Tiles that point at the live, quote and trade fragments post bus events so
                // something listening can switch tabs, instead of starting the intent. Activity
                // tiles start the tile's own intent. The default case starts it without logging.
                HomeRecycleItem item = homeRecycleItems.get(position);
                final Intent intent = item.getIntent();
                ComponentName componentName = intent.getComponent();
                switch (componentName.getClassName()) {
                    case "com.dx168.efsmobile.live.LiveTvFragment":
                        MobclickAgent.onEvent(getActivity(), "EFS_Main_Live");
                        Tracker.getInstance(getActivity())
                                .addLog(new LogData.Builder(getActivity()).eventNew("EFS_Main_Live", "直播"));
                        Log.d("wzTest", "直播");
                        BusProvider.getInstance().post(new Event.JumpToLiveEvent());
                        break;
                    case "com.dx168.efsmobile.quote.QuoteCustomListFragment":
                        MobclickAgent.onEvent(getActivity(), "EFS_Main_Quotation");
                        Tracker.getInstance(getActivity())
                                .addLog(new LogData.Builder(getActivity()).eventNew("EFS_Main_Quotation", "行情中心"));
                        Log.d("wzTest", "行情");
                        BusProvider.getInstance().post(new Event.JumpToQuoteEvent());
                        break;
                    case "com.dx168.efsmobile.trade.main.TradeMainFragment":
                        MobclickAgent.onEvent(getActivity(), "EFS_Main_Trade");
                        Tracker.getInstance(getActivity())
                                .addLog(new LogData.Builder(getActivity()).eventNew("EFS_Main_Trade", "委托交易"));
                        Log.d("wzTest", "交易");

                        // When TradeHelper asks for a login, a user already logged in to both the
                        // app and TradeProxy goes straight to trade, and the return ends the
                        // handler. Anyone else opens TradeLoginActivity for a result. Without a
                        // login requirement, the NEED_SHOW_SIGN flag picks the sign event over the
                        // trade event.
                        if (TradeHelper.isShouldGoToLogin(getActivity())) {
                            if (UserHelper.getInstance(getActivity()).isLogin() && TradeProxy.getInstance().isLogin()) {
                                BusProvider.getInstance().post(new Event.JumpToTradeEvent());
                                return;
                            }
                            startActivityForResult(new Intent(getActivity(), TradeLoginActivity.class), REQUEST_TRADE_LOGIN);
                        } else {
                            if (UserHelper.getInstance(getActivity()).getBoolean(UserHelper.NEED_SHOW_SIGN, false)) {
                                BusProvider.getInstance().post(new Event.JumpToSignEvent());
                            } else {
                                BusProvider.getInstance().post(new Event.JumpToTradeEvent());
                            }
                        }
                        break;
                    case "com.dx168.efsmobile.home.ColumnActivity":
                        Log.d("wzTest", "百家专栏");
                        MobclickAgent.onEvent(getActivity(), "EFS_Main_Articles");
                        getActivity().startActivity(item.getIntent());
                        Tracker.getInstance(getActivity()).addLog(new LogData.Builder(getActivity()).eventNew("EFS_Main_Articles", "百家专栏"));
                        break;
                    case "com.dx168.efsmobile.home.AceTutorActivity":
                        MobclickAgent.onEvent(getActivity(), "EFS_Main_TrumpCard");
                        Tracker.getInstance(getActivity())
                                .addLog(new LogData.Builder(getActivity()).eventNew("EFS_Main_TrumpCard", "王牌导师"));
                        Log.d("wzTest", "王牌导师");
                        getActivity().startActivity(item.getIntent());
                        break;
                    case "com.dx168.efsmobile.home.QuantificationIndexActivity":
                        MobclickAgent.onEvent(getActivity(), "EFS_Main_Guide");
                        Tracker.getInstance(getActivity())
                                .addLog(new LogData.Builder(getActivity()).eventNew("EFS_Main_Guide","量化指标"));
                        Log.d("wzTest", "量化指标");
                        getActivity().startActivity(item.getIntent());
                        break;
                    case "com.dx168.efsmobile.discover.calendar.CalendarActivity":
                        MobclickAgent.onEvent(getActivity(),"EFS_Main_Calendar");
                        Tracker.getInstance(getActivity())
                                .addLog(new LogData.Builder(getActivity()).eventNew("EFS_Main_Calendar","财经日历"));
                        Log.d("wzTest", "财经日历");
                        getActivity().startActivity(item.getIntent());
                        break;
                    case "com.dx168.efsmobile.home.CenterGreenHandActivity":
                        MobclickAgent.onEvent(getActivity(),"EFS_Main_Newbie");
                        Tracker.getInstance(getActivity())
                                .addLog(new LogData.Builder(getActivity()).eventNew("EFS_Main_Newbie","新手入门"));
                        Log.d("wzTest", "新手入门");
                        getActivity().startActivity(item.getIntent());
                        break;
                    case "com.dx168.efsmobile.me.feedback.FeedbackActivity":
                        MobclickAgent.onEvent(getActivity(),"EFS_Main_Feedback");
                        Tracker.getInstance(getActivity())
                                .addLog(new LogData.Builder(getActivity()).eventNew("EFS_Main_Feedback","建议反馈"));
                        Log.d("wzTest", "建议反馈");
                        getActivity().startActivity(item.getIntent());
                        break;
                    default:
                        getActivity().startActivity(item.getIntent());
                        break;
                }


            }
        });
        HomeGridLayoutManager layoutManager = new HomeGridLayoutManager(getActivity(), 4);
        // The grid receives four as its argument and has scrolling switched on before it is
        // attached.
        layoutManager.setScrollEnabled(true);
        topRecycleView.setAdapter(homeRecycleAdapter);
        topRecycleView.setLayoutManager(layoutManager);
    }

    /**
     * Clears and rebuilds the eight tiles from four array resources looked up by name. Tourists
     * get the "_tourist" variants of the icon, text and class-name arrays, while the package array
     * is shared. Example: a user with userType 2 reads main_top_recycle_list_icons_tourist. Any
     * exception is logged, and the list keeps whatever items were added before it.
     */
    private void initRecycleList() {
        homeRecycleItems.clear();

        try {
            Resources resources = getContext().getResources();
            User user = UserHelper.getInstance(getActivity()).getUser();
            // Same tourist rule as the click handler, so the tile built here and the logging done
            // there agree.
            boolean isTourist = (user == null || user.getUserType() < 3) ? true : false;
            String plusStr = "";
            if (isTourist) {
                plusStr = "_tourist";
            }
            //The icons
            int recycleListIconsId = getDefaultArrayId("main_top_recycle_list_icons" + plusStr);
            //text of recycle item
            int recycleListStringsId = getDefaultArrayId("main_top_recycle_list_strings" + plusStr);
            //package name for intent component
            int recycleListIntentPkgsId = getDefaultArrayId("main_top_recycle_list_intent_pkgs");
            //class name for intent component
            int recycleListIntentClssId = getDefaultArrayId("main_top_recycle_list_intent_clss" + plusStr);


            TypedArray homeItemIconTypeArray = resources.obtainTypedArray(recycleListIconsId);
            TypedArray homeItemStringTypeArray = resources.obtainTypedArray(recycleListStringsId);
            TypedArray homeItemIntentPkgsTypeArray = resources.obtainTypedArray(recycleListIntentPkgsId);
            TypedArray homeItemIntentClssTypeArray = resources.obtainTypedArray(recycleListIntentClssId);

            // Reads indices 0 to 7, so each of the four arrays needs at least eight entries; any
            // extra entries are ignored.
            for (int i = 0; i < 8; ++i) {
                HomeRecycleItem recycleItem;

                String pkgName = homeItemIntentPkgsTypeArray.getString(i);
                String clssName = homeItemIntentClssTypeArray.getString(i);

                // Component built from the pkg and class arrays at the same index, so those two
                // arrays must stay in step.
                ComponentName componentName = new ComponentName(pkgName, clssName);
                Intent intent = new Intent();
                intent.setComponent(componentName);

                switch (i) {
                    case 0:
                        //游客用户开户直接跳转网页
                        if (isTourist) {
                            // For tourists the first tile ignores the array component and uses the
                            // open-account web intent.
                            Intent openAccountIntent = WebViewActivity.buildOpenAccountIntent(getActivity());
                            openAccountIntent.putExtra(COUNT_TAG, "OpenAccount");
                            // getResourceId falls back to 0 when the icon entry is not a resource
                            // reference.
                            recycleItem = new HomeRecycleItem(homeItemIconTypeArray.getResourceId(i, 0),
                                    homeItemStringTypeArray.getString(i), openAccountIntent);
                        } else {
                            recycleItem = new HomeRecycleItem(homeItemIconTypeArray.getResourceId(i, 0),
                                    homeItemStringTypeArray.getString(i), intent);
                        }
                        break;
                    case 3:
                        if (isTourist) {
                            recycleItem = new HomeRecycleItem(homeItemIconTypeArray.getResourceId(i, 0),
                                    homeItemStringTypeArray.getString(i), intent);
                        } else {
                            recycleItem = new HomeRecycleItem(homeItemIconTypeArray.getResourceId(i, 0),
                                    homeItemStringTypeArray.getString(i), intent);
                        }
                        break;
                    case 6:
                        // Slot 6 always uses the about-platform web intent, whatever the arrays
                        // hold; the click handler logs position 6 to match.
                        recycleItem = new HomeRecycleItem(homeItemIconTypeArray.getResourceId(i, 0),
                                homeItemStringTypeArray.getString(i), WebViewActivity.buildAboutPaltform(getActivity()));
                        break;
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 7:
                    default:
                        recycleItem = new HomeRecycleItem(homeItemIconTypeArray.getResourceId(i, 0),
                                homeItemStringTypeArray.getString(i), intent);
                        break;
                }
                homeRecycleItems.add(recycleItem);
            }

            // Typed arrays go back to the shared pool and must not be read after this.
            homeItemIconTypeArray.recycle();
            homeItemStringTypeArray.recycle();
            homeItemIntentPkgsTypeArray.recycle();
            homeItemIntentClssTypeArray.recycle();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    private int getDefaultArrayId(String arrayName) {
        // Resolves an array resource by name; the result is 0 when no array of that name exists.
        return getIndentifierId(getContext(), arrayName, "array");
    }

    private int getIndentifierId(Context context, String name, String type) {
        Resources resources = context.getResources();
        // Looks the name up in the app's own package.
        return resources.getIdentifier(name, type, context.getPackageName());
    }

    @Override
    public void onResume() {
        long currentTimeMillis = System.currentTimeMillis();
        Log.d(TAG, "onResume start= " + (System.currentTimeMillis() - currentTimeMillis));
        super.onResume();
        Log.d(TAG, "onResume start= " + (System.currentTimeMillis() - currentTimeMillis));
        // The presenter resumes every time, but launch and start run only while the fragment is
        // visible. A hidden tab fragment also gets onResume, and its work starts later from
        // onHiddenChanged.
        homePresenter.onResume();
        if (isAdded() && !isHidden()) {
            LaunchActivityHandler.getInstance(getActivity().getApplicationContext()).launch();
            start();
        }

        if (Util.isShowChat(getActivity().getApplicationContext())) {
            // The red dot is refreshed only when the chat action is shown.
            RedDotHelper.update(toolbarRightTextAction);
        }
        Log.d(TAG, "onResume end= " + (System.currentTimeMillis() - currentTimeMillis));
    }

    @Override
    public void onPause() {
        super.onPause();
        homePresenter.onPause();
        Log.d(TAG, "===onPause===");
        // Stops whether or not the fragment is hidden; the matching start happens in onResume or
        // onHiddenChanged(false).
        stop();
    }

    /**
     * Show and hide inside the same activity do not call onResume or onPause, so this mirrors them
     * for tab switches.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(TAG, "===onHiddenChanged: " + hidden);
        if (isAdded()) {
            if (!hidden) {
                start();
                LaunchActivityHandler.getInstance(getActivity().getApplicationContext()).launch();
            } else {
                stop();
            }
        }
    }

    private void start() {
        // The null checks let this run before onViewCreated has created the presenter or bound the
        // banner.
        if (isTopVisiable) {
            if (homePresenter != null) {
                homePresenter.onSubscribeChanged(true);
            }
            Log.d(TAG, "===start===");
            if (activityBannerView != null) {
                activityBannerView.start();
            }
        }
    }

    private void stop() {
        Log.d(TAG, "===stop===");
        if (homePresenter != null) {
            homePresenter.onSubscribeChanged(false);
        }
        if (activityBannerView != null) {
            activityBannerView.stop();
        }
    }

    /**
     * Titles and fragments are paired by index, giving four tabs. An offscreen limit of 10 keeps
     * all four pages alive. The app bar's layout params must carry an AppBarLayout.Behavior for
     * the cast and the drag callback.
     */
    private void setupViewPager() {

        List<String> mTitles = new ArrayList<>();
        mTitles.add("国际资讯");
        mTitles.add("百家专栏");
        mTitles.add("火线速递");
        mTitles.add("财经日历");
        List<Fragment> mFragments = new ArrayList<>();

        mFragments.add(new ImportantEventFragment());
        mFragments.add(new ColumnFragment());
        mFragments.add(new NewsExpressFragment());
        mFragments.add(new NewCalendarFragment());

        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        tabViewPage.setAdapter(fragmentAdapter);
        tabViewPage.setOffscreenPageLimit(10);
        tabLayout.setupWithViewPager(tabViewPage);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        // canDrag returning true lets the user drag the app bar itself, not only scroll it through
        // the content below.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    @Subscribe
    public void onUpdateGlobalSetting(Event.UpdateGlobalSettingEvent event) {
        if (Util.isShowChat(getActivity())) {
            toolbarRightTextAction.setVisibility(View.VISIBLE);
        } else {
            toolbarRightTextAction.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onPublishedActivitiesEvent(DxService.PublishedActivitiesEvent event) {
        // Reloads the banner data whenever the service announces published activities.
        homePresenter.loadDxActivities();
    }

    @Subscribe
    public void onCustomQuoteChanged(QuoteCustomListFragment.CustomCategoriesChangeEvent event) {
        homePresenter.loadQuoteCustome();
    }

    @Subscribe
    public void onLoginSucceed(Event.LoginEvent successEvent) {
        homePresenter.loadQuoteCustome();
        // The tile set depends on the user type, so the list is rebuilt and then given a new
        // adapter; the same steps run on logout.
        initRecycleList();
        initTopRecycleView();
    }

    @Subscribe
    public void onLogout(Event.LogoutEvent event) {
        homePresenter.loadQuoteCustome();
        initRecycleList();
        initTopRecycleView();
    }

    @Subscribe
    public void showedInterept(RecycleScrolledEvent event) {

    }


    /**
     * Vibrates for 400 ms when the key_vibrator preference is on. A true flag marks the red dot
     * and a false one clears it, and both then redraw the toolbar action. Exceptions are printed
     * and swallowed.
     */
    @Subscribe
    public void showRedDot(RedDotHelper.NewRedDotEvent event) {
        try {
            boolean vibrator = SharedPreferenceUtil.getBoolean(getActivity(), "key_vibrator", false);
            if (vibrator) {
                VibratorUtil.vibrate(getActivity(), 400);
            }
            if (event.flag) {
                RedDotHelper.mark(getActivity());
                RedDotHelper.update(toolbarRightTextAction);
            } else {
                RedDotHelper.hide(getActivity());
                RedDotHelper.update(toolbarRightTextAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void renderDxActivities(List<DxActivity> activityList) {
        // A null or empty list hides the banner instead of showing an empty one.
        if (activityList == null || activityList.size() == 0) {
            activityBannerView.setVisibility(View.GONE);
        } else {
            activityBannerView.setVisibility(View.VISIBLE);
            activityBannerView.setData(activityList);
        }
    }

    @Override
    public void renderQuoteCustome(List<Category> content) {
        ((QuotesPricePagerAdapter) quoteChooseView.getAdapter()).setContent(content);
        // Runs after setContent so the index text reflects the new categories.
        quoteChooseView.setIndexText();
    }

    @Override
    public void renderQuoteChanged(final Quote quote) {
        if (getView() != null) {
            // View.post delivers the NewQuoteEvent on the main thread; the event is dropped when
            // no view exists.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(new HomeEvent.NewQuoteEvent(quote));
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        if (getView() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    Fragment item = fragmentAdapter.getItem(tabViewPage.getCurrentItem());
                    boolean isRefresh = item instanceof com.cmad.swipe.SwipeRefreshLayout.OnRefreshListener;
                    if (isRefresh) {
                        Log.e(TAG, "onRefresh: " + item.getClass().getSimpleName());
                        ((com.cmad.swipe.SwipeRefreshLayout.OnRefreshListener) item).onRefresh();
                    }
                    homeColumnFragment.onRefresh();
                }
            });
        }
    }

    @Subscribe
    public void onRefreshTabEvent(HomeEvent.RefreshTabEvent event) {
        // Hides the refresh spinner 500 ms after a tab reports that its refresh is done.
        getView().postDelayed(() -> {
            swipeRefreshLayout.setRefreshing(false);
        }, 500);
    }
}
