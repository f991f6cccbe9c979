/*
 * Shows one instrument's live quote above its list of price warnings, and lets the user add, edit,
 * delete and switch warnings on or off. Add-panel buttons go through onClick, while list-row
 * buttons and switch toggles arrive as Otto bus events; the add and edit paths check the price
 * with checkPriceTarget before calling the remote API. Each change is applied to settingAdapter
 * first, after duplicateSnapshot, and then sent through RxJava observables bound to this fragment.
 * A failed save, update, delete or switch calls revertFromSnapshot. Arguments are injected in
 * onCreate before the view is built, and the quote feed and settings fetch run only from onResume
 * until onPause and onStop.
 */
package com.dx168.efsmobile.warning;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.nortevio.data.WarningSetting;
import com.nortevio.quotation.Category;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.quotation.Qiankun;
import com.nortevio.quotation.Quote;
import com.nortevio.tools.BigDecimalUtil;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.TelephoneUtil;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.quote.QuoteDetail;
import com.dx168.efsmobile.quote.QuoteUtil;
import com.dx168.efsmobile.utils.ViewHolder;
import com.dx168.efsmobile.widgets.DaXiangTitle;
import com.dx168.efsmobile.widgets.PreLoginWindow;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.squareup.otto.Subscribe;
import com.belromex.library.provider.ApiFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;
import rx.Subscription;
import rx.android.observables.AndroidObservable;

@FragmentWithArgs
public class WarningSettingFragment extends BaseFragment implements View.OnClickListener,
        MessageProxy.OnQuoteListener {

    @InjectView(R.id.common_toolbar)
    DaXiangTitle toolbar;

    @InjectView(R.id.rl_add_setting)
    RelativeLayout addSetting;

    @InjectView(R.id.et_price_editor)
    EditText priceEditor;

    @InjectView(R.id.btn_add_confirm)
    Button addConfirm;

    /**
     * Holds the add panel's confirm, cancel and delete buttons; setButtonListener points all three
     * at onClick.
     */
    @InjectViews({R.id.btn_add_confirm, R.id.btn_add_cancel, R.id.btn_add_delete})
    List<Button> buttons;

    private WarningQuoteAdapter quotationAdapter;
    private WarningSettingAdapter settingAdapter;

    private static final String TAG = "WarningSettingFragment";
    /**
     * Sentinel that checkPriceTarget returns when a price passes. Every other return value is a
     * string resource id naming the problem, so it doubles as the message to show.
     */
    private static final int CODE_SUCCESS = -1;

    /**
     * Computed once in onCreate, this id is sent with the fetch, save and update requests.
     */
    private String deviceId;

    @Arg
    Category category;

    @Arg
    QuoteDetail quoteDetail;

    private PreLoginWindow preLoginWindow;
    /**
     * Only the settings fetch is stored here, so that onStop can cancel it; save, update, delete
     * and switch requests are bound to the fragment but not kept.
     */
    private Subscription subscription;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which passes category and quoteDetail to the adapters.
        FragmentArgs.inject(this);
        // Pairs with unregister in onDestroy, so bus events keep arriving while the fragment is
        // paused or stopped.
        BusProvider.getInstance().register(this);
        deviceId = TelephoneUtil.getEncodedDeviceId(getActivity());
        // The orientation request applies to the host activity, and nothing in this fragment
        // resets it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        Log.d(TAG, "===deviceId: " + deviceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_warning_setting, container, false);
        ButterKnife.inject(this, view);
        // quotationAdapter supplies the current price used for validation and requests;
        // settingAdapter holds the warning list and its snapshot.
        quotationAdapter = new WarningQuoteAdapter(getActivity(), view.findViewById(R.id.quotation_container), quoteDetail);
        settingAdapter = new WarningSettingAdapter(getActivity(), category);
        ListView listView = (ListView) view.findViewById(R.id.lv_settings);
        listView.setAdapter(settingAdapter);
        setButtonListener();
        initTitle();
        return view;
    }

    private void initTitle() {
        // The navigation icon and the hardware back key both end in handleBack. The status-bar
        // call casts the host to BaseActivity and throws ClassCastException for any other host.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        ((BaseActivity) getActivity()).setStatusBarColor(getActivity().getResources().getColor(R.color.dx_blue_color));
    }

    private void setButtonListener() {
        for (Button button : buttons) {
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_confirm:
                double priceTarget;
                try {
                    // Empty or non-numeric text throws NumberFormatException and is reported as an
                    // illegal price; no further checks run.
                    priceTarget = Double.parseDouble(priceEditor.getText().toString());
                } catch (NumberFormatException e) {
                    showToast(getString(R.string.warning_error_illegal));
                    return;
                }
                // The new setting records the live price at the moment of confirming, taken from
                // quotationAdapter rather than from the quoteDetail argument.
                QuoteDetail quote = quotationAdapter.getDetailData();
                final double priceNow = quote.getNow();
                final WarningSetting warningSetting = new WarningSetting(priceTarget, deviceId, priceNow, quoteDetail.sid);
                // With a current price of 1200: a target of 1300 is saved directly, and 1800 (600
                // away) asks for confirmation first. A target equal to an existing warning closes
                // the panel and switches that warning on instead, and 0 or below shows the
                // illegal-price toast.
                int resultCode = checkPriceTarget(priceTarget, priceNow);
                if (resultCode == CODE_SUCCESS) {
                    hideEditorAndSaveWarningSetting(warningSetting);
                } else {
                    if (resultCode == R.string.warning_error_confirm) {
                        showDialog(getString(resultCode), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                hideEditorAndSaveWarningSetting(warningSetting);
                            }
                        });
                    } else {
                        if (resultCode == R.string.warning_error_exist) {
                            hideAddView();
                            openWarningSettingByPriceTarget(priceTarget);
                        } else {
                            showToast(getString(resultCode));
                        }
                    }
                }
                break;
            // Cancel and delete on the add panel only close it, because nothing has been saved
            // yet.
            case R.id.btn_add_cancel:
                hideAddView();
                break;
            case R.id.btn_add_delete:
                hideAddView();
                break;
        }
    }

    private void hideAddView() {
        addSetting.setVisibility(View.GONE);
        hideSoftKeyboard();
    }

    /**
     * The snapshot is taken before the item is inserted, so saveWaringSetting's error handler can
     * revert to the list without it.
     */
    private void hideEditorAndSaveWarningSetting(WarningSetting warningSetting) {
        // 先乐观向用户展示新增的预警
        settingAdapter.duplicateSnapshot();     // 复制快照
        settingAdapter.add(warningSetting);     // 模拟添加数据
        hideAddView();
        saveWaringSetting(warningSetting);
    }
    
    @Subscribe
    public void onUpdateWarningButtonClick(UpdateWarningButtonClickedEvent event) {
        Button button = event.button;
        final int position = (int) button.getTag();
        final WarningSetting setting = settingAdapter.getItem(position);
        // A null item means the position no longer maps to a setting, so only the keyboard is
        // closed.
        if (setting == null) {
            hideSoftKeyboard();
            return;
        }
        // Assumes the button sits two levels below the row view that contains that row's price
        // editor.
        final EditText priceTargetEditor = ViewHolder.get((View) button.getParent().getParent(), R.id.et_price_editor);
        switch (button.getId()) {
            case R.id.btn_update_cancel:
                hideEditor(setting);
                break;

            case R.id.btn_update_confirm:
                double updatedPrice;
                try {
                    updatedPrice = new Double(priceTargetEditor.getText().toString());
                } catch (NumberFormatException e) {
                    showToast(getString(R.string.warning_error_illegal));
                    break;
                }

                // An unchanged price skips validation and any request, and falls through to just
                // closing the editor.
                if (updatedPrice != setting.getPriceTarget()) {
                    final double finalUpdatedPrice = updatedPrice;
                    int resultCode = checkPriceTarget(updatedPrice, quotationAdapter.getDetailData().getNow());
                    if (resultCode == CODE_SUCCESS) {
                        hideEditorAndUpdateWarningSetting(setting, updatedPrice);
                    } else {
                        if (resultCode == R.string.warning_error_confirm) {
                            showDialog(getString(resultCode), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    hideEditorAndUpdateWarningSetting(setting, finalUpdatedPrice);
                                }
                            });
                            // Breaking here leaves the row editor open. Confirming the dialog
                            // applies the update, and cancelling it keeps the edit in progress.
                            break;
                        } else {
                            if (resultCode == R.string.warning_error_exist) {
                                // 输入的价格已存在预警，需要删除原来的预警，并展开新的预警
                                hideSoftKeyboard();
                                settingAdapter.duplicateSnapshot();// 先乐观删除原来的预警
                                settingAdapter.remove(position);
                                // On success, the warning that already has the new price is
                                // switched on; on failure, the removed row comes back from the
                                // snapshot.
                                deleteWarningSetting(setting, new Observer<Void>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        Log.d(TAG, "deleteWarningSetting error: " + throwable.getMessage());
                                        String errorMessage = getString(R.string.system_eror);
                                        if (throwable instanceof HttpException) {
                                            errorMessage = getString(R.string.system_eror);
                                        } else {
                                            errorMessage = getString(R.string.request_time_out);
                                        }
                                        showToast(errorMessage);
                                        settingAdapter.revertFromSnapshot();    // 将预警还原
                                    }

                                    @Override
                                    public void onNext(Void v) {
                                        openWarningSettingByPriceTarget(finalUpdatedPrice);
                                    }
                                });
                                break;
                            }else{
                                // Only the illegal-price result reaches here, and the editor stays
                                // open so the user can correct the value.
                                showToast(getString(resultCode));
                                break;
                            }
                        }
                    }
                }
                // Reached for an unchanged price and after an update that passed every check.
                hideEditor(setting);
                break;

            case R.id.btn_update_delete:
                // 隐藏编辑框
                setting.setEditing(false);
                // 先乐观删除预警
                settingAdapter.duplicateSnapshot();     // 备份数据
                settingAdapter.remove(position);        // 模拟删除数据
                // 发送删除请求
                deleteWarningSetting(setting, new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "delete warningSetting error: " + throwable.getMessage());
                        String errorMessage = getString(R.string.system_eror);
                        if (throwable instanceof HttpException) {
                            errorMessage = getString(R.string.system_eror);
                        } else {
                            errorMessage = getString(R.string.request_time_out);
                        }
                        showToast(errorMessage);
                        settingAdapter.revertFromSnapshot();    // 将预警还原
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        Log.d(TAG, "delete warningSetting success");
                        showToast(getString(R.string.delete_success));
                    }
                });
                hideSoftKeyboard();
                break;
        }
    }

    private void hideEditor(WarningSetting setting) {
        hideSoftKeyboard();
        setting.setEditing(false);
        // Redraws the list so the cleared editing flag takes effect on screen.
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when no warning has that target or it is already open. The snapshot comes
     * before setOpen, so a failed switch request restores the closed state.
     */
    private void openWarningSettingByPriceTarget(double priceTarget) {
        WarningSetting setting = settingAdapter.getItemByPriceTarget(priceTarget);
        if (setting != null && !setting.isOpen()) {
            settingAdapter.duplicateSnapshot();
            setting.setOpen(true);
            settingAdapter.refresh();
            double priceNow = quotationAdapter.getDetailData().getNow();
            switchStatusOfWarningSetting(setting.getId(), setting.isOpen(), priceNow);
        }
    }

    /**
     * The snapshot is taken before setPriceTarget, so updateWarningSetting's error handler can
     * restore the earlier price.
     */
    private void hideEditorAndUpdateWarningSetting(WarningSetting setting, double updatedPrice) {
        hideSoftKeyboard();
        setting.setEditing(false);
        settingAdapter.duplicateSnapshot();
        setting.setPriceTarget(updatedPrice);
        settingAdapter.notifyDataSetChanged();
        updateWarningSetting(setting);
    }

    /**
     * The positive button runs the caller's action; the negative one only dismisses, so the
     * pending change is dropped.
     */
    private void showDialog(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", onClickListener);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The checks run in this order, so a non-positive price is rejected before the duplicate test,
     * and a duplicate is reported even when it is far from the current price. Only a gap strictly
     * above 500 asks for confirmation: with priceNow at 1200, 1700 passes and 1700.01 needs
     * confirming.
     */
    private int checkPriceTarget(double updatedPrice, double priceNow) {
        if (updatedPrice <= 0) {
            return R.string.warning_error_illegal;
        } else if (warningSettingExists(updatedPrice)) {
            return R.string.warning_error_exist;
        } else if (Math.abs(BigDecimalUtil.sub(updatedPrice, priceNow)) > 500) {
            return R.string.warning_error_confirm;
        } else {
            return CODE_SUCCESS;
        }
    }

    /**
     * A linear scan over the adapter's current list using exact double equality; it returns false
     * on an empty list.
     */
    private boolean warningSettingExists(double updatedPrice) {
        List<WarningSetting> settings = settingAdapter.getData();
        boolean result = false;
        for (WarningSetting setting : settings) {
            if (setting.getPriceTarget() == updatedPrice) {
                result = true;
                break;
            }
        }

        return result;
    }

    @OnClick(R.id.rl_show_add_view)
    public void showAddView() {
        UserHelper userHelper = UserHelper.getInstance(getActivity());
        boolean isLogin = userHelper.isLogin();
        if (!isLogin && needLogin()) {
            initPreLoginWindow();
            preLoginWindow.showAtLocation(getView());
            return;
        }
        QuoteDetail quote = quotationAdapter.getDetailData();
        // Prefills the editor with the current price at the quote's decimal digits, so confirming
        // without edits passes the distance check.
        priceEditor.setText(BigDecimalUtil.format(quote.now, quote.decimalDigits));
        addSetting.setVisibility(View.VISIBLE);
        settingAdapter.hideEditor();
    }

    private boolean needLogin() {
        return settingAdapter.getCount() >= 1;
    }

    private void initPreLoginWindow() {
        // Created lazily on the first blocked tap and reused on later taps.
        if (preLoginWindow == null) {
            preLoginWindow = new PreLoginWindow(getActivity(), R.drawable.pre_login_bg_warning);
            preLoginWindow.setTrack("warning", "");
        }
    }

    /**
     * On success, the setting returned by the server is passed to settingAdapter.update. On
     * failure, revertFromSnapshot drops the optimistic entry.
     */
    private void saveWaringSetting(WarningSetting warningSetting) {
        double priceNow = warningSetting.getPriceNow();
        double priceTarget = warningSetting.getPriceTarget();
        boolean isOpen = warningSetting.isOpen;
        AndroidObservable.bindFragment(this, ApiFactory.getJryApi().saveWarningSetting(deviceId, quoteDetail.sid, priceNow, priceTarget, isOpen))
                .subscribe(new Observer<WarningSetting>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.d(TAG, "save warningSetting error: " + throwable.getMessage());
                        String errorMessage = getString(R.string.system_eror);
                        if (throwable instanceof HttpException) {
                            errorMessage = getString(R.string.system_eror);
                        } else {
                            errorMessage = getString(R.string.request_time_out);
                        }
                        showToast(errorMessage);
                        settingAdapter.revertFromSnapshot();    // 将预警还原
                    }

                    @Override
                    public void onNext(WarningSetting warningSetting) {
                        Log.d(TAG, "save warningSetting success: " + new Gson().toJson(warningSetting));
                        showToast(getString(R.string.save_success));
                        settingAdapter.update(warningSetting);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without permission for this category, neither the quote feed nor the settings list is
        // loaded.
        if (QuoteUtil.checkHasPermission(getActivity(), category.id)) {
            quotationAdapter.refresh();
            List<Category> categoryList = Lists.newArrayList(category);
            MessageProxy.getInstance().subscribe(categoryList, this);
            fetchWarningSettings();
        }
    }

    /**
     * On success, the adapter's whole list is replaced with the server's list for this device and
     * sid. A failure only shows a toast and keeps the list already shown.
     */
    private void fetchWarningSettings() {
        subscription = AndroidObservable.bindFragment(this, ApiFactory.getJryApi().getWarningSettingsOfSid(deviceId, quoteDetail.sid))
                .subscribe(new Observer<ArrayList<WarningSetting>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "fetchWarningSettings error: " + throwable.getMessage());
                        String errorMessage = getString(R.string.system_eror);
                        if (throwable instanceof HttpException) {
                            errorMessage = getString(R.string.system_eror);
                        } else {
                            errorMessage = getString(R.string.request_time_out);
                        }
                        showToast(errorMessage);
                    }

                    @Override
                    public void onNext(ArrayList<WarningSetting> warningSettings) {
                        Log.d(TAG, "getWarningSettingsOfSid success: " + new Gson().toJson(warningSettings));
                        settingAdapter.setData(warningSettings);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the quote feed while the fragment is not in the foreground; onResume subscribes
        // again.
        MessageProxy.getInstance().unsubscribe();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a settings fetch that is still in flight. The field stays null until the first
        // permitted onResume.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public boolean handleDispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Any event with the back key code is consumed; only the up event runs handleBack.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                handleBack();
            }
            result = true;
        }
        return result;
    }

    private void updateWarningSetting(WarningSetting warningSetting) {
        Log.d(TAG, "===updateWarningSetting===");
        // Sends the edited target together with the latest quote price, not the price stored when
        // the warning was created. A failure restores the snapshot taken in
        // hideEditorAndUpdateWarningSetting.
        Double priceNow = quotationAdapter.getDetailData().getNow();
        AndroidObservable.bindFragment(this, ApiFactory.getJryApi().updateWarningSetting(deviceId, warningSetting.getId(), priceNow, warningSetting.getPriceTarget()))
                .subscribe(new Observer<WarningSetting>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "update warningSetting error: " + throwable.getMessage());
                        String errorMessage = getString(R.string.system_eror);
                        if (throwable instanceof HttpException) {
                            errorMessage = getString(R.string.system_eror);
                        } else {
                            errorMessage = getString(R.string.request_time_out);
                        }
                        showToast(errorMessage);
                        settingAdapter.revertFromSnapshot();    // 将预警还原
                    }

                    @Override
                    public void onNext(WarningSetting warningSetting) {
                        Log.d(TAG, "update warningSetting success: " + new Gson().toJson(warningSetting));
                        showToast(getString(R.string.update_success));
                    }
                });
    }

    /**
     * Takes a raw Observer so each caller supplies its own success handling and its own revert on
     * failure.
     */
    private void deleteWarningSetting(WarningSetting warningSetting, Observer observable) {
        Long id = warningSetting.getId();
        AndroidObservable.bindFragment(this, ApiFactory.getJryApi().deleteWarningSettingById(id))
                .subscribe(observable);
    }

    // 打开或者关闭预警 isOpen
    @Subscribe
    public void switchStatusOfWarningSetting(SwitchWarningSettingStatusEvent event) {
        // Bus entry point for a row's on/off toggle. It adds the current quote price and shares
        // the request path with openWarningSettingByPriceTarget.
        Log.d(TAG, "===switchStatusOfWarningSetting0==");
        Long id = event.id;
        boolean isOpen = event.isOpen;
        double priceNow = quotationAdapter.getDetailData().getNow();
        switchStatusOfWarningSetting(id, isOpen, priceNow);
    }

    private void switchStatusOfWarningSetting(Long id, boolean isOpen, double priceNow) {
        Log.d(TAG, "===switchStatusOfWarningSetting1==");
        AndroidObservable.bindFragment(this, ApiFactory.getJryApi().switchStatusOfWarningSetting(id, isOpen, priceNow))
                .subscribe(new Observer<WarningSetting>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.d(TAG, "switchStatusOfWarningSetting error ", throwable);
                        // Errors that are not HTTP responses count as 500, so they show the
                        // generic failure message.
                        int code = 500;
                        if(throwable instanceof HttpException){
                            code = ((HttpException) throwable).code();
                        }
                        // 406 表示预警不存在
                        if(code == 406){
                            showToast(getString(R.string.update_failed_not_exist));
                        }else{
                            showToast(getString(R.string.update_failed));
                        }
                        settingAdapter.revertFromSnapshot();    // 将预警还原
                    }

                    @Override
                    public void onNext(WarningSetting warningSetting) {
                        Log.d(TAG, "switchStatusOfWarningSetting success: " + new Gson().toJson(warningSetting));
                    }
                });

    }

    @Subscribe
    public void hideWarningSettingAdd(HideWarningSettingAddEvent event) {
        // Lets other components close the add panel; unlike hideAddView, it leaves the keyboard as
        // it is.
        addSetting.setVisibility(View.GONE);
    }

    private void showToast(String content) {
        ToastUtil.getInstance().showToast(content);
    }

    @Override
    public void onNewQuote(Quote quote) {
        // The feed may deliver quotes for other instruments. Only quotes whose sid equals
        // category.id update the header, and that price feeds later checks and requests.
        if (quote.getSid().equals(category.id)) {
            quotationAdapter.dataChanged(quote);
        }
    }

    @Override
    public void onQiankun(Qiankun qiankun) {

    }
}
