/*
 * Lets the user turn two kinds of push on or off with switches that mirror a remote setting. When
 * the view is created, init disables both switches and loads the saved flags for both types in one
 * request. It sets the switches from the reply, and only then enables them and marks the screen
 * ready. After that, each user toggle disables the switches and sends one write: success
 * re-enables them, while failure puts the switch back and re-enables. The event bus registration
 * and the pending requests last as long as the view and are dropped in onDestroyView.
 */
package com.dx168.efsmobile.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nortevio.data.PushSettingResult;
import com.nortevio.tools.BusProvider;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.config.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.belromex.library.provider.ApiFactory;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class PushSettingFragment extends BaseFragment {
    /**
     * Type codes sent to the push API and matched against PushSettingResult.dataType; the load
     * asks for both, joined with a comma.
     */
    public static final String TYPE_QUOTE = "23";
    public static final String TYPE_INFO = "11";

    @InjectView(R.id.sb_quotePush)
    SwitchButton quoteSwitch;

    @InjectView(R.id.sb_newsPush)
    SwitchButton newsSwitch;

    @InjectView(R.id.pb_loading)
    ProgressBar loading;

    /**
     * Until this becomes true, the listeners ignore every change, including the setChecked calls
     * made from the load's reply.
     */
    private boolean isInit = false;

    /**
     * Raised just before a failed write's switch is put back, so that switch's next callback is
     * skipped instead of sending the reverted value; the listener lowers it again.
     */
    private boolean setQuote = false;
    private boolean setInfo = false;

    /**
     * The load and the writes under way, cancelled when the views go.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pushsetting, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing before ButterKnife.reset nulls the views keeps late replies from touching
        // null fields; clear, unlike unsubscribe, leaves the composite usable when the view is
        // created again.
        subscriptions.clear();
        ButterKnife.reset(this);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with unregister in onDestroyView, so the fragment is on the bus only while its
        // view exists.
        BusProvider.getInstance().register(this);
        init();
    }

    //不可点，显示加载
    private void disableSwitch() {
        // Both switches are locked together, so the user cannot start a second write while one is
        // pending.
        quoteSwitch.setEnabled(false);
        newsSwitch.setEnabled(false);
        loading.setVisibility(View.VISIBLE);
    }

    //可点
    private void enableSwitch() {
        quoteSwitch.setEnabled(true);
        newsSwitch.setEnabled(true);
        loading.setVisibility(View.GONE);
    }

    //set 错误，恢复对应开关状态
    private void loadOnError(boolean isQuote, boolean flag) {
        if (this != null) {
            if (isQuote) {
                // The suppression flag is raised before setChecked, so when the listener sees the
                // change it clears the flag and sends nothing; flag is the state before the failed
                // toggle, e.g. a failed turn-on passes false.
                setQuote = true;
                quoteSwitch.setChecked(flag);
            } else {
                setInfo = true;
                newsSwitch.setChecked(flag);
            }
        }
        // Runs on every failure, so the spinner from disableSwitch is always hidden again.
        enableSwitch();
        ToastUtil.getInstance().showToast("推送设置失败");
    }

    //init && sb
    private void init() {
        // The switches stay disabled with the spinner showing until onNext enables them; if the
        // load fails, onError only shows a toast and they stay that way.
        disableSwitch();

        //获取设置状态
        subscriptions.add(ApiFactory.getYgJryApi().getPushSettings(10L, TYPE_INFO + "," + TYPE_QUOTE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<PushSettingResult>>() {
                    // observeOn puts every callback on the main thread, since they change views;
                    // completion needs no work because onNext already enabled the switches.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.getInstance().showToast("推送设置初始化失败，请退出重试！", android.widget.Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNext(ArrayList<PushSettingResult> results) {
                        //设置开关状态
                        for (PushSettingResult result : results) {
                            // Matching is case-insensitive, and a null dataType or any other type
                            // is skipped. For the two known types only a flag of "1" turns the
                            // switch on, so "0", null or any other value turns it off.
                            if (TYPE_QUOTE.equalsIgnoreCase(result.dataType)) {
                                if ("1".equalsIgnoreCase(result.flag)) {
                                    quoteSwitch.setChecked(true);
                                } else {
                                    quoteSwitch.setChecked(false);
                                }
                            } else if (TYPE_INFO.equalsIgnoreCase(result.dataType)) {
                                if ("1".equalsIgnoreCase(result.flag)) {
                                    newsSwitch.setChecked(true);
                                } else {
                                    newsSwitch.setChecked(false);
                                }
                            }
                        }
                        // Set only after the loop, so the listeners ignore the setChecked calls
                        // above; an empty reply still reaches this point and enables the switches
                        // in their inflated state.
                        isInit = true;
                        enableSwitch();
                    }
                }));

        //oncheckchanged override
        quoteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Before the first load succeeds, any change is ignored and nothing is sent.
                if (isInit) {
                    if (setQuote) {
                        // This change came from loadOnError's revert: clearing the flag and
                        // sending nothing swallows just that one callback.
                        setQuote = false;
                    } else {
                        disableSwitch();
                        if (checked) {
                            // Worked case: the user turns the quote switch on and "1" is sent. On
                            // success onCompleted unlocks both switches; on error
                            // loadOnError(true, false) raises setQuote and turns the switch back
                            // off, and the resulting callback lands in the branch above.
                            subscriptions.add(ApiFactory.getYgJryApi().setPushSwitch(10L, TYPE_QUOTE, "1")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<PushSettingResult>() {
                                        @Override
                                        public void onCompleted() {
                                            // The reply body in onNext is unused; the switch
                                            // already shows the new state, so only the lock is
                                            // released.
                                            enableSwitch();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            loadOnError(true, false);
                                        }

                                        @Override
                                        public void onNext(PushSettingResult result) {
                                        }
                                    }));
                        } else {
                            subscriptions.add(ApiFactory.getYgJryApi().setPushSwitch(10L, TYPE_QUOTE, "0")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<PushSettingResult>() {
                                        @Override
                                        public void onCompleted() {
                                            enableSwitch();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A failed turn-off restores the switch to on.
                                            loadOnError(true, true);
                                        }

                                        @Override
                                        public void onNext(PushSettingResult result) {
                                        }
                                    }));
                        }
                    }
                }
            }
        });

        newsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Same flow as the quote switch, using setInfo and TYPE_INFO.
                if (isInit) {
                    if (setInfo) {
                        setInfo = false;
                    } else {
                        disableSwitch();
                        if (checked) {
                            subscriptions.add(ApiFactory.getYgJryApi().setPushSwitch(10L, TYPE_INFO, "1")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<PushSettingResult>() {
                                        @Override
                                        public void onCompleted() {
                                            enableSwitch();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            loadOnError(false, false);
                                        }

                                        @Override
                                        public void onNext(PushSettingResult result) {
                                        }
                                    }));
                        } else {
                            subscriptions.add(ApiFactory.getYgJryApi().setPushSwitch(10L, TYPE_INFO, "0")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<PushSettingResult>() {
                                        @Override
                                        public void onCompleted() {
                                            enableSwitch();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            loadOnError(false, true);
                                        }

                                        @Override
                                        public void onNext(PushSettingResult result) {
                                        }
                                    }));
                        }
                    }
                }
            }
        });
    }
}
