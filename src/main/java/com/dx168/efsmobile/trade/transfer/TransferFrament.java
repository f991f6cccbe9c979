/*
 * Hosts a four-tab funds transfer screen whose child fragments (in, out, record, cash record) are
 * swapped inside one content frame by a FragmentSwitcher. onCreateView binds the views, builds the
 * switcher and selects tab 0. The fragment registers on the Otto bus in onViewCreated and
 * unregisters in onDestroyView, and it reacts to market-status, connection, login, bank-info and
 * transfer-out events. A global layout listener detects the soft keyboard and, on the transfer-in
 * tab, shows a row of quick-amount buttons above it. Tapping a button pushes that amount to the
 * current child fragment.
 */
package com.dx168.efsmobile.trade.transfer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.trade.Event;
import com.dx168.efsmobile.trade.util.DisplayUtil;
import com.dx168.efsmobile.trade.widget.TradeProgressWidget;
import com.dx168.efsmobile.widgets.FragmentSwitcher;
import com.dx168.trade.TradeHelper;
import com.dx168.trade.model.BankId;
import com.dx168.trade.model.BankInfo;
import com.dx168.trade.model.MarketStatus;
import com.dx168.trade.model.enums.MarketStatusType;
import com.github.stephanenicolas.loglifecycle.LogLifeCycle;
import com.hyphenate.util.DensityUtil;
import com.squareup.otto.Subscribe;

import rx.Subscription;

@LogLifeCycle
public class TransferFrament extends BaseFragment {

    private final static String TAG = "TransferFrament";

    /**
     * These indices follow the order in which initFragmentSwitcher adds the children, so
     * switchToFragment(index) and getFragment(index) depend on them staying aligned.
     */
    private static final int INDEX_TRANSFER_IN = 0;
    private static final int INDEX_TRANSFER_OUT = 1;
    private static final int INDEX_TRANSFER_RECORD = 2;
    private static final int INDEX_CASH_RECORD = 3;

    /**
     * Setting this ViewStub VISIBLE inflates its cover layout the first time. After that, ViewStub
     * passes visibility changes on to the inflated view.
     */
    @InjectView(R.id.stub_cover)
    ViewStub stubView;

    @InjectView(R.id.progress_widget)
    TradeProgressWidget progressWidget;

    @InjectView(R.id.btn_transfer_in)
    TextView transferInView;

    @InjectView(R.id.btn_transfer_out)
    TextView transferOutView;

    @InjectView(R.id.btn_record)
    TextView transferRecordView;

    @InjectView(R.id.btn_cash_record)
    TextView cashRecordView;

    @InjectView(R.id.line_cash_record)
    View cashRecordLine;

    @InjectView(R.id.fl_transfer_content)
    FrameLayout flTransferContent;

    @InjectView(R.id.software_number_max)
    TextView softwareNumberMax;

    @InjectView(R.id.software_number_five_thousand)
    TextView softwareNumberFiveThousand;

    @InjectView(R.id.software_number_two_thousand)
    TextView softwareNumberTwoThousand;

    @InjectView(R.id.software_btn_sure)
    TextView softwareBtnSure;

    /**
     * This row holds the quick-amount buttons. Its bottom margin is set at runtime so that it sits
     * above the keyboard.
     */
    @InjectView(R.id.software_above_layout)
    LinearLayout softwareAboveLayout;

    private InputMethodManager imm;

    private FragmentSwitcher switcher;
    /**
     * Holds the current tab. The keyboard listener, the quick amounts and the scroll toggling act
     * on the child at this index.
     */
    private int selectedIndex = 0;

    private AnimationDrawable animationDrawable;
    private Subscription subscription;

    /**
     * These are static and mutable despite their constant-style names. They default to 20000 and
     * 10000, and onTransferGetBankInfoEvent overwrites them. Because they are static, all
     * instances share them.
     */
    private static int TRANSFER_VALUE_FIVE_THOUSAND = 20000;
    private static int TRANSFER_VALUE_TWO_THOUSAND = 10000;

    private boolean openFlag = true;    // 软键盘是否打开
    /**
     * Holds the keyboard height difference from the last layout pass that was handled. Passes with
     * the same difference return early.
     */
    private int lastDiff = 0;

    /**
     * A value of -1 means unset. In that state the keyboard listener does nothing, and the max
     * button would pass -1 as the amount.
     */
    private float transfer_max_value = -1;
    private float transferAmount = 0.0f;

    /**
     * loadError sets this flag and isErrorStatus() reports it.
     */
    private boolean isErrorStatus;

    public interface TransferNumberListener {
        public void onTransferNumber(float number);
    }

    public void setTransfer_max_value(float transfer_max_value) {
        this.transfer_max_value = transfer_max_value;
    }

    public boolean isErrorStatus() {
        return isErrorStatus;
    }

    /**
     * Posted on the bus with type 1 after loadSuccess and type 2 after loadError.
     */
    public static class BankInfoEvent {

        public int type;

        public BankInfoEvent(int type) {
            this.type = type;
        }
    }

    private View view;

    private BankInfo bankInfo;
    private BankId bankId;


    public BankInfo getBankInfo() {
        return bankInfo;
    }

    public BankId getBankId() {
        return bankId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order of these steps matters. setTabSelected reads the bound tab views, imm and
        // switcher, so inject, the imm lookup and initFragmentSwitcher must all run before it.
        view = inflater.inflate(R.layout.fragment_transfer, container, false);
        ButterKnife.inject(this, view);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initFragmentSwitcher();
        setTabSelected(INDEX_TRANSFER_IN);
        // The cash-record tab and its divider start out GONE, so tab 3 can be reached only through
        // a direct call to setTabSelected.
        cashRecordView.setVisibility(View.GONE);
        cashRecordLine.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Work happens only when the fragment is visible. When the fragment is connected, loadData
        // switches the widget to content; otherwise the progress view is shown.
        if (getUserVisibleHint()) {
            if(TradeHelper.isConnected()) {
                loadData();
            }else{
                progressWidget.showProgress();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the fragment is added, when progressWidget is not yet bound,
        // so the method returns early. When the fragment is disconnected, progress is shown even
        // if it is not visible to the user.
        if (!isAdded()){
            return;
        }
        if (TradeHelper.isConnected()) {
            if (isVisibleToUser) {
                openFlag = true;
                loadData();
            }
        } else {
            progressWidget.showProgress();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are cleared here and the bus is unregistered, matching the registration in
        // onViewCreated, so that bus handlers do not run against nulled views.
        ButterKnife.reset(this);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens here so that bus handlers run only while views exist. The cover is
        // then set from the current market status.
        BusProvider.getInstance().register(this);
        initProgressWidget();
        initMarketStatus(TradeHelper.getMarketStatus(getActivity()));
    }

    /**
     * The background of iv_progress must be an AnimationDrawable, or the cast fails. The refresh
     * button shows progress and then calls loadData, which switches straight back to content.
     */
    private void initProgressWidget() {
        ImageView animIv = (ImageView) progressWidget.findViewById(R.id.iv_progress);
        animationDrawable = (AnimationDrawable) animIv.getBackground();
        animationDrawable.start();

        progressWidget.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressWidget.showProgress();
                loadData();
            }
        });
    }

    /**
     * Maps each tab id to its index; any other id is ignored.
     */
    @OnClick({R.id.btn_transfer_in, R.id.btn_transfer_out, R.id.btn_record, R.id.btn_cash_record})
    public void onTransferTabClick(View v) {
        switch (v.getId()) {
            case R.id.btn_transfer_in:
                setTabSelected(INDEX_TRANSFER_IN);
                break;
            case R.id.btn_transfer_out:
                setTabSelected(INDEX_TRANSFER_OUT);
                break;
            case R.id.btn_record:
                setTabSelected(INDEX_TRANSFER_RECORD);
                break;
            case R.id.btn_cash_record:
                setTabSelected(INDEX_CASH_RECORD);
                break;
        }
    }

    /**
     * The cover is hidden only when the status is non-null and open. A null status or any other
     * status shows the cover. stubView is null-checked because it is cleared in onDestroyView.
     */
    private void initMarketStatus(MarketStatus status) {
        if (status != null) {
            if (status.status == MarketStatusType.STATUS_OPEN) {
                if (stubView != null) {
                    stubView.setVisibility(View.GONE);
                }
            } else {
                if (stubView != null) {
                    stubView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (stubView != null) {
                stubView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe
    public void onMarketStatusChangedEvent(Event.TradeMarketStatusChanged event) {
        initMarketStatus(event.status);
    }

    /**
     * Children are added in the order in, out, record, cash, which gives them indices 0 to 3.
     */
    private void initFragmentSwitcher() {
        switcher = new FragmentSwitcher(getChildFragmentManager(), R.id.fl_transfer_content);
        switcher.addFragment(new TransferInFragment(), "TransferInFragment");
        switcher.addFragment(new TransferOutFragment(), "TransferOutFragment");
        switcher.addFragment(new TransferRecordFragment(), "TransferRecordFragment");
        switcher.addFragment(new CashRecordFragment(), "CashRecordFragment");
    }

    public void setTabSelected(int index) {
        // Scrolling is turned off on the outgoing child before selectedIndex changes, because
        // setChildFragmentScrollable reads the old index.
        setChildFragmentScrollable(false);
        selectedIndex = index;
        // Exactly one tab is selected; for example, index 2 selects only transferRecordView.
        transferInView.setSelected(index == INDEX_TRANSFER_IN);
        transferOutView.setSelected(index == INDEX_TRANSFER_OUT);
        transferRecordView.setSelected(index == INDEX_TRANSFER_RECORD);
        cashRecordView.setSelected(index == INDEX_CASH_RECORD);
        imm.hideSoftInputFromWindow(transferInView.getWindowToken(), 0);
        switcher.switchToFragment(index);
    }

    public void initSoftwareAboveLayout() {
        // Each call adds another listener. The keyboard height is taken as the root view's height
        // minus the bottom of the visible display frame.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Log.d(TAG, "onGlobalLayout");
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                // The method returns when the difference is unchanged or when no maximum has been
                // set.
                if (lastDiff == heightDifference || transfer_max_value == -1) {
                    return;
                }

                // the soft keyboard counts as open once it covers more than a third of the screen
                boolean visible;
                // For example, a root height of 1920 and a visible bottom of 1100 give a
                // difference of 820, which is above 640, so the keyboard counts as open.
                if (heightDifference > screenHeight / 3) {
                    visible = true;
                } else {
                    visible = false;
                }

                // Scrolling is enabled for the in or out child, but the amount row is shown only
                // on the transfer-in tab.
                if (visible) {
                    setChildFragmentScrollable(true);
                    if (selectedIndex == INDEX_TRANSFER_IN) {
                        showSoftwareTopLayout(heightDifference);
                    }
                } else {
                    if (softwareAboveLayout != null) {
                        setChildFragmentScrollable(false);
                        softwareAboveLayout.setVisibility(View.GONE);
                    }
                }
                // This is updated only for passes that got past the early return.
                lastDiff = heightDifference;
            }
        });
    }

    /**
     * Sets the row's bottom margin so that it sits just above the keyboard. The navigation bar
     * height is subtracted only on devices without hardware keys.
     */
    private void showSoftwareTopLayout(int heightDifference) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) softwareAboveLayout.getLayoutParams();
        boolean hasEntityKey = DisplayUtil.checkDeviceHasEntityKey(getActivity());
        int navigationBarHeight;
        if (hasEntityKey) {
            navigationBarHeight = 0;
        } else {
            navigationBarHeight = DisplayUtil.getNavigationBarHeight(getActivity());
        }
        // 判断处当前是MainActivity还是TransferActivity
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            // For example, a difference of 900, a navigation bar of 96 and 51dp at density 3
            // (153px) give a margin of 651. In any other activity type the previous margin is left
            // as it was.
            layoutParams.bottomMargin = heightDifference - DensityUtil.dip2px(getActivity(), 51.0f) - navigationBarHeight;
        } else if (activity instanceof TransferActivity) {
            layoutParams.bottomMargin = heightDifference - navigationBarHeight;
        }
        softwareAboveLayout.setLayoutParams(layoutParams);
        softwareAboveLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels a previous subscription if there is one, then shows content.
     */
    void loadData() {
        if (subscription != null) {
            subscription.unsubscribe();

        }
        progressWidget.showContent();
    }

    @Subscribe
    public void onTransferGetBankInfoEvent(Event.TransferGetBankInfoEvent event) {
        // If any of the three values is zero, a tier is chosen from max and the max button's text
        // is left unchanged. A max of 0 is rewritten on the event as 50000.
        if (event.max == 0 || event.second == 0 || event.third == 0) {
            Log.d(TAG, "TransferGetBankInfoEvent >>> with empty attr");
            if (event.max == 0) {
                event.max = 50000;
            }

            // For example, a max of 15000 gives 10000 and 5000, a max of 8000 gives 5000 and 2000,
            // and a max of 0 (50000) gives 20000 and 10000.
            if (event.max <= 20000 && event.max > 10000) {
                softwareNumberFiveThousand.setText("10000");
                softwareNumberTwoThousand.setText("5000");
                TRANSFER_VALUE_FIVE_THOUSAND = 10000;
                TRANSFER_VALUE_TWO_THOUSAND = 5000;
            } else if (event.max <= 10000) {
                softwareNumberFiveThousand.setText("5000");
                softwareNumberTwoThousand.setText("2000");
                TRANSFER_VALUE_FIVE_THOUSAND = 5000;
                TRANSFER_VALUE_TWO_THOUSAND = 2000;
            } else {
                softwareNumberFiveThousand.setText("20000");
                softwareNumberTwoThousand.setText("10000");
                TRANSFER_VALUE_FIVE_THOUSAND = 20000;
                TRANSFER_VALUE_TWO_THOUSAND = 10000;
            }
            return;
        }
        // All three values are non-zero here, so the button texts and the shared amounts follow
        // the event directly. transfer_max_value is not changed here.
        softwareNumberMax.setText(event.max + "");
        softwareNumberFiveThousand.setText(event.second + "");
        softwareNumberTwoThousand.setText(event.third + "");

        TRANSFER_VALUE_FIVE_THOUSAND = event.second;
        TRANSFER_VALUE_TWO_THOUSAND = event.third;
    }

    @Subscribe
    public void onTradeLoginEvent(Event.TradeLoginEvent event) {
        // A successful login drops the cached bank data before reloading.
        if (event.loginSuccess) {
            bankInfo = null;
            bankId = null;
            loadData();
        }
    }

    @Subscribe
    public void onTransferOutSuccess(Event.TransferOutSuccessEvent event) {
        // After a successful transfer out, the screen switches to the record tab.
        setTabSelected(INDEX_TRANSFER_RECORD);
    }

    @Subscribe
    public void onTradeServeStatusChangedEvent(Event.TradeServeStatusChanged event) {
        // Only runs while the fragment is resumed. The progress text is refreshed even when the
        // fragment is hidden; the load or progress switch happens only when it is visible.
        if (!isResumed()) return;

        if (progressWidget != null) {
            progressWidget.notifyUpdateProgressText();
        }

        if (!getUserVisibleHint() || progressWidget == null) {
            return;
        }
        if (event.isConnected) {
            bankId = null;
            bankInfo = null;
            loadData();
        } else {
            progressWidget.showProgress();
        }
    }

    /**
     * Stores the loaded bank data and notifies subscribers with type 1.
     */
    private void loadSuccess(BankInfo info, BankId bankId) {
        progressWidget.showContent();
        this.bankId = bankId;
        this.bankInfo = info;
        BusProvider.getInstance().post(new BankInfoEvent(1));
    }

    /**
     * Sets the error flag and clears the bank data, but still shows content, then posts type 2.
     */
    private void loadError() {
        isErrorStatus = true;
        progressWidget.showContent();
        bankId = null;
        bankInfo = null;
        BusProvider.getInstance().post(new BankInfoEvent(2));
    }

    @OnClick({R.id.software_number_max, R.id.software_number_five_thousand, R.id.software_number_two_thousand, R.id.software_btn_sure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.software_number_max:
                // The max button uses transfer_max_value, which is -1 until setTransfer_max_value
                // is called.
                transferAmount = transfer_max_value;
                changeTransferValue();
                break;
            case R.id.software_number_five_thousand:
                transferAmount = TRANSFER_VALUE_FIVE_THOUSAND;
                changeTransferValue();
                break;
            case R.id.software_number_two_thousand:
                transferAmount = TRANSFER_VALUE_TWO_THOUSAND;
                changeTransferValue();
                break;
            case R.id.software_btn_sure:
                // The confirm button only closes the keyboard and sends no amount.
                imm.hideSoftInputFromWindow(transferInView.getWindowToken(), 0);
                break;
        }

    }

    /**
     * Only the transfer-in and transfer-out children receive the amount; on the other tabs nothing
     * happens.
     */
    private void changeTransferValue() {
        Fragment fragment = switcher.getFragment(selectedIndex);
        if (fragment instanceof TransferInFragment) {
            TransferInFragment transferInfragment = (TransferInFragment) fragment;
            transferInfragment.onTransferNumber(transferAmount);
        } else if (fragment instanceof TransferOutFragment) {
            TransferOutFragment transferOutfragment = (TransferOutFragment) fragment;
            transferOutfragment.onTransferNumber(transferAmount);
        }
    }

    /**
     * Uses the same dispatch as changeTransferValue: the record tabs ignore scroll changes.
     */
    private void setChildFragmentScrollable(boolean scrollable) {
        Fragment fragment = switcher.getFragment(selectedIndex);
        if (fragment instanceof TransferInFragment) {
            TransferInFragment transferInfragment = (TransferInFragment) fragment;
            transferInfragment.setScrollable(scrollable);
        } else if (fragment instanceof TransferOutFragment) {
            TransferOutFragment transferOutfragment = (TransferOutFragment) fragment;
            transferOutfragment.setScrollable(scrollable);
        }
    }
}
