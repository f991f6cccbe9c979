package com.dx168.efsmobile.me;

import android.view.View;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ToastUtil;

import rx.Observer;

/**
 * A request sent from a Me screen: while it runs the loading view shows and the button that sent
 * it waits; a request that fails says so, and an answer goes to onResult.
 */
public abstract class MeRequest<T> implements Observer<T> {

    private final View loading;
    private final View button;

    public MeRequest(View loading, View button) {
        this.loading = loading;
        this.button = button;
        loading.setVisibility(View.VISIBLE);
        button.setEnabled(false);
    }

    protected abstract void onResult(T result);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        done();
        ToastUtil.getInstance().showToast(loading.getContext().getString(R.string.request_failed));
    }

    @Override
    public void onNext(T result) {
        done();
        onResult(result);
    }

    private void done() {
        loading.setVisibility(View.GONE);
        button.setEnabled(true);
    }
}
