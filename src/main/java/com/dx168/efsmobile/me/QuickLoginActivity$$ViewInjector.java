/*
 * Binds QuickLoginActivity's views. inject finds four views by id in source, stores them in
 * target's fields, and routes taps on the image and the two buttons to onClick, onRegisterClick
 * and onLoginClick through DebouncingOnClickListener.
 */
package com.dx168.efsmobile.me;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

public class QuickLoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QuickLoginActivity target, Object source) {
    View ivWxLoginView;
    // findRequiredView throws when the id is missing from source, naming the field and method from
    // the quoted text.
    ivWxLoginView = finder.findRequiredView(source, R.id.iv_wx_login, "field 'ivWxLogin' and method 'onClick'");
    target.ivWxLogin = (ImageView) ivWxLoginView;
    ivWxLoginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    View loadingView;
    loadingView = finder.findRequiredView(source, R.id.pb_loading, "field 'loading'");
    // Stored only; the progress bar gets no listener.
    target.loading = (ProgressBar) loadingView;

    View btnRegisterView;
    btnRegisterView = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onRegisterClick'");
    target.btnRegister = (Button) btnRegisterView;
    btnRegisterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    View btnLoginView;
    btnLoginView = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLoginClick'");
    target.btnLogin = (Button) btnLoginView;
    btnLoginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginClick();
      }
    });
  }

  /**
   * Nulls the four fields set in inject; the click listeners stay on the views.
   */
  public static void reset(QuickLoginActivity target) {
    target.ivWxLogin = null;
    target.loading = null;
    target.btnRegister = null;
    target.btnLogin = null;
  }
}
