/*
 * Runs the trade screen: a five-page tab pager for buy, sell, holdings, query and transfer, plus a
 * gesture-lock overlay that hides the title bar until the stored pattern is drawn. The fragment
 * registers on the shared Otto bus in onCreateView and unregisters in onDestroyView, and while
 * registered, bus events switch pages, forward category changes to order pages, raise the login
 * prompt on token expiry, and show or hide the lock. Lock state lives in the static
 * UserHelper.needShowGesture flag and in LockUtil's per-trade-account records: pattern, enabled
 * status, error count and cooldown time. onViewCreated must build the pager before selecting a
 * page, and it must look up the lock views before rebuildCustomLock can use them.
 */
package com.dx168.efsmobile.trade.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.DxApplication;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.config.ChartFragmentConfigHelper;
import com.dx168.efsmobile.home.adapter.FragmentAdapter;
import com.dx168.efsmobile.me.AuthenticationActivity;
import com.dx168.efsmobile.me.gesturelock.CustomLockView;
import com.dx168.efsmobile.me.gesturelock.LockUtil;
import com.dx168.efsmobile.redot.RedDotHelper;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.create.BuyFragment;
import com.dx168.efsmobile.trade.create.CreateOrderFragment;
import com.dx168.efsmobile.trade.create.SearchFragment;
import com.dx168.efsmobile.trade.create.SellFragment;
import com.dx168.efsmobile.trade.dialog.BaseTradeDialog;
import com.dx168.efsmobile.trade.dialog.LoginConfirmDialog;
import com.dx168.efsmobile.trade.holding.HoldingFragment;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.trade.order.OrderActivity;
import com.dx168.efsmobile.trade.transfer.TransferFrament;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.widgets.BaseMessageDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for LoginConfirmDialog through onTradeOk and for HoldingFragment's transfer
 * request through onTransferMoney.
 */
public class TradeMainFragment extends BaseFragment implements BaseTradeDialog.TradeDialogListener, HoldingFragment.OnTransferMoneyListener {
    private static final String TAG = "TradeMainFragment";
    public static final String STATE_CURRENT_PAGE = "currentPage";
    /**
     * Result code whose OK result in onActivityResult moves the pager to the holdings page.
     */
    public static final int REQUEST_SINA_PAY = 1234;
    /**
     * Request code used by both "forgot gesture" entry points when they launch
     * AuthenticationActivity.
     */
    public static final int REQUEST_RESET_GESTURE = 1235;
    public static final int REQUEST_SINA_PAY_OUT = 2234;

    @InjectView(R.id.rl_title)
    RelativeLayout titleLayout;

    @InjectView(R.id.tabs)
    TabLayout tabLayout;
    @InjectView(R.id.vp_trade_main)
    ViewPager tradeViewPager;
    @InjectView(R.id.ll_gestureCotainer)
    LinearLayout gestureLayout;

    FragmentAdapter pageViewAdapter;
    private CustomLockView lockView;
    private Context context;
    private TextView tvWarn;
    private BaseMessageDialog errorDialog;
    private TextView forgetText;
    /**
     * Stored gesture pattern for the current trade account; null means no pattern, which makes
     * rebuildCustomLock leave the lock view alone and makes onAccountLogin hide the overlay.
     */
    private int[] mIndexs;

    @InjectView(R.id.toolbar_right_text_action)
    TextView toolbarRightTextAction;

    private InputMethodManager imm;
    /**
     * Index 2 is the holdings tab, given the page order built in setupViewPager.
     */
    private final int DEFAULT_SELECTED_INDEX = 2;
    private int selectedIndex = DEFAULT_SELECTED_INDEX;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChartFragmentConfigHelper.setUpDomain();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_main, container, false);
        context = getActivity();
        ButterKnife.inject(this, view);
        BusProvider.getInstance().register(this);
        // With five pages, a limit of 3 and the default page 2, every page lies within range of
        // the current one.
        tradeViewPager.setOffscreenPageLimit(3);
        return view;
    }

    @Subscribe
    public void onCategoryChanged(Event.CategoryEvent event) {
        String id = event.id;
        final FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        for(Fragment fragment : fragments) {
            if (fragment instanceof CreateOrderFragment) {
                CreateOrderFragment createOrderFragment = (CreateOrderFragment) fragment;
                createOrderFragment.onCategoryChanged(event);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A saved page index takes the place of the default; if the key is missing, the default 2
        // is used.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE, DEFAULT_SELECTED_INDEX);
        }
        setupViewPager();
        // Must follow setupViewPager, since the pager has no adapter before it.
        tradeViewPager.setCurrentItem(selectedIndex);
        // The chat action starts hidden; onResume still refreshes its red dot.
        toolbarRightTextAction.setVisibility(View.GONE);

        lockView = (CustomLockView) view.findViewById(R.id.cl);
        tvWarn = (TextView) view.findViewById(R.id.tvWarn);
        forgetText = (TextView) view.findViewById(R.id.tv_forgetPwd);
        // Shown from the lock listener once the error count reaches zero; its button, like
        // forgetText, starts identity checking with REQUEST_RESET_GESTURE.
        errorDialog = new BaseMessageDialog(context);
        errorDialog.initConfirmButton("忘记手势密码", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                //找回手势密码操作
                startActivityForResult(new Intent(context, AuthenticationActivity.class),
                        REQUEST_RESET_GESTURE);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        errorDialog.setMessage("手势密码错误次数过多，您可以通过忘记手势密码来验证身份或十分钟后再试");

        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                //找回手势密码操作
                startActivityForResult(new Intent(context, AuthenticationActivity.class),
                        REQUEST_RESET_GESTURE);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Loaded here so that mIndexs is set even if the overlay is not shown; rebuildCustomLock
        // reloads it anyway.
        mIndexs = LockUtil.getPwd(context, UserHelper.getInstance(getActivity()).getUser().getTradeAccount());
        tvWarn.setText("请输入原手势密码");

        // The static flag decides at view creation whether the lock covers the title bar; it is
        // cleared on a correct pattern, on token expiry and on CloseGestureEvent.
        if (UserHelper.needShowGesture) {
            rebuildCustomLock();
            gestureLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.toolbar_right_text_action)
    public void onRightClickAction() {
        ChatHelper.getInstance(getActivity()).goChat();
    }


    /**
     * Titles and fragments are parallel lists, so each list position is also the tab index other
     * methods rely on: 0 buy, 2 holdings, 4 transfer. Every page must extend BaseFragment because
     * of the casts below.
     */
    private void setupViewPager() {
        List<String> titles = new ArrayList<>();
        titles.add("买入");
        titles.add("卖出");
        titles.add("持仓");
        titles.add("查询");
        titles.add("转账");
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new BuyFragment());
        fragments.add(new SellFragment());
        HoldingFragment holdingFragment = new HoldingFragment();
        holdingFragment.setOnTransferMoneyListener(this);
        fragments.add(holdingFragment);
        fragments.add(new SearchFragment());
        fragments.add(new TransferFrament());
        // All pages start flagged as not shown; only onPageSelected sets the flag for the chosen
        // page.
        for (Fragment fragment : fragments) {
            ((BaseFragment)fragment).setIsVPFragmentShow(false);
        }

        pageViewAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);
        tradeViewPager.setAdapter(pageViewAdapter);
        // Tab labels come from the adapter's titles, so both lists must stay in the same order.
        tabLayout.setupWithViewPager(tradeViewPager);
        imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // On each selection, the chosen page is flagged as shown and all others as hidden, so
        // exactly one page holds the flag after any switch.
        tradeViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                super.onPageSelected(position);
                for (int i = 0 ; i < fragments.size() ; i ++) {
                    if (i == position) {
                        ((BaseFragment)fragments.get(i)).setIsVPFragmentShow(true);
                    } else {
                        ((BaseFragment)fragments.get(i)).setIsVPFragmentShow(false);
                    }
                }
                // Closes any soft keyboard left open by a text field on the page just left.
                imm.hideSoftInputFromWindow(tradeViewPager.getWindowToken(), 0);
                NBSEventTraceEngine.onPageSelectedExit();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The red dot is refreshed only when chat is enabled for this app context.
        if (Util.isShowChat(getActivity().getApplicationContext())) RedDotHelper.update(toolbarRightTextAction, RedDotHelper.Type.CHAT_MESSAGE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Matches the register in onCreateView, so bus handlers that touch views never run after
        // the views are released.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public final void onTradeOk(boolean isSuccess) {
        if (isSuccess){
            Intent intent = new Intent(context, TradeLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            DxApplication.JumpToLoginFragment = true;
        }
    }

    @Subscribe
    public void onTokenExpired(com.dx168.efsmobile.me.Event.TokenExpireEvent event) {
        // The prompt appears only with a live context, when the application allows a dialog, and
        // when no jump to login is pending.
        if (context != null && DxApplication.isShouldShowDialog() && !DxApplication.JumpToLoginFragment) {
            if (DxApplication.forceShowDialog) DxApplication.forceShowDialog = false;
            // Marks the prompt as up; the dismiss listener below clears it again.
            DxApplication.alreadyShowDialog = true;
            // The dialog is created on first need and reused, so its listeners are attached only
            // once.
            if (confirmDialog == null) {
                confirmDialog = new LoginConfirmDialog(context);
                confirmDialog.setTradeDialogListener(this);
                confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DxApplication.alreadyShowDialog = false;
                    }
                });
            }
            // Skips showing when the reused dialog is already on screen, so repeated expiry events
            // do not stack prompts.
            if (confirmDialog != null && !confirmDialog.isShowing()) {
                // Any exception from show is logged and swallowed, so the overlay reset below
                // still runs.
                try {
                    Log.d("jwjTest", " confirmDialog.show()");
                    confirmDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Whether or not the prompt was shown, token expiry always drops the gesture overlay and
        // clears the static flag.
        try {
            UserHelper.needShowGesture = false;
            gestureLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order page's transfer prompt (not enough money) opens the transfer page.
     */
    @Subscribe
    public void onTransferMoneyClick(Event.TransferMoneyClick event) {
        // 4 is the transfer page's position in setupViewPager.
        onTransferMoney(4);
    }

    @Subscribe
    public void onJumpToBuy(OrderActivity.HistoryToBuyEvent event) {
        try {
            // 0 is the buy page; failures are ignored.
            tradeViewPager.setCurrentItem(0);
        } catch (Exception ex) {
        }
    }

    @Subscribe
    public void toTradeTab(com.dx168.efsmobile.quote.Event.GoTradeEvent event) {
        try {
            String id = event.getCategoryId();
            int pageIndex = event.getPageIndex();
            // The page index is taken from the event as it is; the CategoryEvent posted next comes
            // back through onCategoryChanged to the order pages.
            tradeViewPager.setCurrentItem(pageIndex);
            BusProvider.getInstance().post(new Event.CategoryEvent(id));
        } catch (Exception ex) {
        }
    }

    /**
     * Lazily created login prompt reused across token-expiry events.
     */
    private LoginConfirmDialog confirmDialog;


    //重新配置手势锁，用于验证原手势密码
    private void rebuildCustomLock() {
        mIndexs = LockUtil.getPwd(context, UserHelper.getInstance(getActivity()).getUser().getTradeAccount());
        if (mIndexs != null && LockUtil.getPwdStatus(context, UserHelper.getInstance(getActivity()).getUser().getTradeAccount())) {
            try {
                if (LockUtil.canSetLock(context, UserHelper.getInstance(getActivity()).getUser().getTradeAccount())) {
                    lockView.setmIndexs(mIndexs);
                    lockView.setShow(false);
                    lockView.setTouchable(true);
                    // Starts from the stored remaining-attempts count, so a failed count survives
                    // leaving and returning.
                    lockView.setErrorTimes(LockUtil.getErrorTimes(context, UserHelper.getInstance(getActivity()).getUser().getTradeAccount()));
                    lockView.setStatus(CustomLockView.STATUS_CHECK);
                    tvWarn.setText("请输入原手势密码");
                    tvWarn.setTextColor(getResources().getColor(R.color.dx_white_color));
                    // The three callbacks share one rule: a correct pattern unlocks and resets,
                    // and a wrong or too-short pattern uses one attempt, with the cooldown
                    // starting at zero.
                    lockView.setOnCompleteListener(new CustomLockView.OnCompleteListener() {

                        @Override
                        public void onComplete(int[] indexs) {
                            // A correct pattern removes the overlay and puts the view back into
                            // check mode for the next time it is shown.
                            UserHelper.needShowGesture = false;
                            gestureLayout.setVisibility(View.GONE);
                            titleLayout.setVisibility(View.VISIBLE);
                            tvWarn.setText("请输入原手势密码");
                            tvWarn.setTextColor(getResources().getColor(R.color.dx_white_color));
                            lockView.setmIndexs(mIndexs);
                            // Resets the attempts to the maximum, so the next check starts with a
                            // full count.
                            lockView.setErrorTimes(LockUtil.MAX_ERROR_TIMES);
                            lockView.setStatus(CustomLockView.STATUS_CHECK);
                            LockUtil.initConfig(context, UserHelper.getInstance(context).getUser().getTradeAccount());
                        }

                        @Override
                        public void onError() {
                            // While attempts remain, the count is shown and saved so the remainder
                            // carries over.
                            if (lockView.getErrorTimes() > 0) {
                                tvWarn.setText("密码错误，还可以再输入" + lockView.getErrorTimes() + "次");
                                LockUtil.saveErrorTimes(context,UserHelper.getInstance(context).getUser().getTradeAccount(), lockView.getErrorTimes());
                            } else {
                                tvWarn.setText("多次输入错误，请10分钟后重试");
                                // The count is saved as the maximum, not zero, so full attempts
                                // are available once the cooldown ends; the timestamp saved next
                                // is what getRemainTime measures from.
                                LockUtil.saveErrorTimes(context,UserHelper.getInstance(context).getUser().getTradeAccount(), LockUtil.MAX_ERROR_TIMES);
                                LockUtil.saveCooldown(context,UserHelper.getInstance(context).getUser().getTradeAccount(), System.currentTimeMillis());
                                // Input is blocked, and the dialog offers identity checking as the
                                // way out before the cooldown ends.
                                lockView.setTouchable(false);
                                errorDialog.show();
                            }
                        }

                        @Override
                        public void onTooLess() {
                            // A too-short pattern uses an attempt exactly like a wrong one.
                            if (lockView.getErrorTimes() > 0) {
                                tvWarn.setText("密码错误，还可以再输入" + lockView.getErrorTimes() + "次");
                                LockUtil.saveErrorTimes(context,UserHelper.getInstance(context).getUser().getTradeAccount(), lockView.getErrorTimes());
                            } else {
                                tvWarn.setText("多次输入错误，请10分钟后重试");
                                LockUtil.saveErrorTimes(context,UserHelper.getInstance(context).getUser().getTradeAccount(), LockUtil.MAX_ERROR_TIMES);
                                LockUtil.saveCooldown(context,UserHelper.getInstance(context).getUser().getTradeAccount(), System.currentTimeMillis());
                                lockView.setTouchable(false);
                                errorDialog.show();
                            }
                        }
                    });
                } else {
                    // While canSetLock refuses, input stays blocked and the message reports
                    // getRemainTime's whole minutes.
                    lockView.setTouchable(false);
                    tvWarn.setText("多次输入错误，请" + getRemainTime() + "分钟后重试");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Subscribe
    public void onSetGesture(com.dx168.efsmobile.me.Event.SetGestureEvent event) {
        try {
            // Re-arms the lock with the new pattern without changing overlay visibility.
            rebuildCustomLock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onShowGesture(com.dx168.efsmobile.me.Event.ShowGestureEvent event) {
        try {
            // The lock is rebuilt before being shown, so it checks against the latest stored
            // pattern.
            rebuildCustomLock();
            gestureLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void onCloseGesture(com.dx168.efsmobile.me.Event.CloseGestureEvent event) {
        try {

            // The flag is cleared along with the overlay, so a later view creation does not show
            // it again.
            UserHelper.needShowGesture = false;
            gestureLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onAccountLogin(com.dx168.efsmobile.me.Event.LoginEvent event) {
        // Rebuilt first so that mIndexs belongs to the newly logged-in account before the check
        // below.
        rebuildCustomLock();
        try {
            // Without a pattern, or with the pattern switched off, the title bar shows; otherwise
            // the lock covers it.
            if (mIndexs == null || !LockUtil.getPwdStatus(context, UserHelper.getInstance(getActivity()).getUser().getTradeAccount())) {
                gestureLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                gestureLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onViewCreated to reopen the same tab.
        outState.putInt(STATE_CURRENT_PAGE, tradeViewPager.getCurrentItem());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, it asks the service to load the last bid.
        if(!hidden) {
            BusProvider.getInstance().post(new DxService.OperationTypeEvent(DxService.OperationType.LOAD_LAST_BID.getId()));
        }
        // Only the current page's user-visible hint follows the host's hidden state; other pages
        // are not touched.
        if (isAdded() && pageViewAdapter != null) {
            pageViewAdapter.getItem(tradeViewPager.getCurrentItem()).setUserVisibleHint(!hidden);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SINA_PAY:
                // After a successful REQUEST_SINA_PAY flow the pager moves to holdings, page 2;
                // other request codes are ignored here.
                if (resultCode == getActivity().RESULT_OK) {
                    tradeViewPager.setCurrentItem(2);
                }
                break;
        }
    }

    /**
     * Reads the timestamp saved under "setGestureCooldown" plus the trade account and returns the
     * whole minutes left of a 10-minute window, rounded up. Example: saved 4.5 minutes ago gives
     * 600000 - 270000 = 330000 ms, that is 5.5 minutes, so 6. With no stored value, saveTime is 0,
     * the window has long passed, and the result is 1.
     */
    private int getRemainTime() {
        Double remainTime = 0.0;
        long saveTime = SharedPreferenceUtil.getSharedPreference(context).getLong("setGestureCooldown" + UserHelper.getInstance(context).getUser().getTradeAccount(), 0);
        long nowTime = System.currentTimeMillis();

        long elapsedMillis = nowTime - saveTime; // 毫秒
        long remainingMillis = (10 * 60 * 1000) - elapsedMillis; // 10分钟 毫秒
        remainTime = remainingMillis / (1000.0 * 60.0); // 剩余多少分钟，带小数
        Log.d("jwjTest", "getRemainTime: " + remainTime);
        // Never reports zero or negative minutes; any expired window gives 1.
        if (remainTime <= 0) remainTime = 1.0;

        return ((Double)Math.ceil(remainTime)).intValue();
    }

    /**
     * 收到子fragment的跳转转账指令后调整到转账
     */
    @Override
    public void onTransferMoney(int selectedIndex) {
            tradeViewPager.setCurrentItem(selectedIndex);
    }
}
