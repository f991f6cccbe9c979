/*
 * Runs a list of trade requests one after another on the io scheduler and delivers their gathered
 * results on the main thread. It then closes the dialog if one was given, shows one toast and
 * reports a boolean to outcome. Both overloads end in the second. The first takes its context from
 * the dialog, so its dialog must not be null.
 */
package com.dx168.efsmobile.trade.dialog;

import android.content.Context;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.trade.DXTradeSubscriber;
import com.dx168.efsmobile.trade.util.Feedback;
import com.dx168.trade.TradeException;
import com.dx168.trade.model.ErrorCode;
import com.dx168.trade.model.Result;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Sends the trade requests of a dialog (or of a screen: dialog null): when all are answered the
 * dialog and its progress close, a toast tells the outcome (successText, or the first refusal's
 * text by its code) and outcome, if any, learns whether all succeeded.
 */
public final class TradeDialogRequest {

    private TradeDialogRequest() {
    }

    public static void send(final BaseTradeDialog dialog, List<Observable<Result>> requests, final String successText,
                     final Action1<Boolean> outcome) {
        send(dialog.getContext(), dialog, requests, successText, outcome);
    }

    public static void send(final Context context, final BaseTradeDialog dialog, List<Observable<Result>> requests,
                            final String successText, final Action1<Boolean> outcome) {
        // concat subscribes to the requests in order, each after the previous one completes.
        // toList emits once, after all of them finish. An error in any request skips the rest and
        // goes to onError.
        Observable.concat(Observable.from(requests))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DXTradeSubscriber<List<Result>>(context) {
                    @Override
                    public void onNext(List<Result> results) {
                        close();
                        // The first refusal wins: its state's text is toasted, outcome gets false,
                        // and later results are not checked. An empty result list skips the loop
                        // and is reported as success.
                        for (Result result : results) {
                            if (!result.isSuccess()) {
                                ToastUtil.getInstance().showToast(Feedback.query(result.state));
                                tell(false);
                                return;
                            }
                        }
                        ToastUtil.getInstance().showToast(successText);
                        tell(true);
                    }

                    @Override
                    public void onError(TradeException e) {
                        // The base subscriber's handling runs before the close, the toast and the
                        // report.
                        super.onError(e);
                        close();
                        ToastUtil.getInstance().showToast(context.getString(
                                e.errorCode == ErrorCode.TIME_OUT ? R.string.request_timeout : R.string.delegate_failure));
                        tell(false);
                    }

                    // With a null dialog, as screens pass, nothing is closed. Otherwise the
                    // progress dialog is dismissed before the dialog itself.
                    private void close() {
                        if (dialog != null) {
                            dialog.progressDialog.dismiss();
                            dialog.dismiss();
                        }
                    }

                    private void tell(boolean succeeded) {
                        if (outcome != null) {
                            outcome.call(succeeded);
                        }
                    }
                });
    }
}
