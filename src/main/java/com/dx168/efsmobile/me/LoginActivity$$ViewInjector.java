/*
 * Binds LoginActivity's views and handlers. inject looks up each view by id in source through the
 * Finder, casts it into the matching field of target, and attaches listeners that forward to
 * target's methods. The account and password inputs forward only onTextChanged, and taps go
 * through DebouncingOnClickListener. reset nulls the field references again, so inject must run
 * once the layout is in place and reset once the views are no longer used.
 */
package com.dx168.efsmobile.me;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View tvOpenAccountView;
    // findRequiredView throws if the id is absent from source, and the quoted text names the field
    // and method in that error, so a missing view fails here instead of surfacing later as a null
    // field.
    tvOpenAccountView = finder.findRequiredView(source, R.id.common_toolbar_right_text_action, "field 'tvOpenAccount'");
    target.tvOpenAccount = (TextView) tvOpenAccountView;

    View accountView;
    // The same view is stored in account and also given a TextWatcher, so each keystroke reaches
    // onAccountTextChange with the whole current text.
    accountView = finder.findRequiredView(source, R.id.et_account, "field 'account' and method 'onAccountTextChange'");
    target.account = (EditText) accountView;
    ((TextView) accountView).addTextChangedListener(new TextWatcher() {

@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onAccountTextChange(s);
      }

// beforeTextChanged and afterTextChanged are left empty because TextWatcher requires all three
// methods.
@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

@Override public void afterTextChanged(Editable s) {
      }

    });
    View passwordView;
    passwordView = finder.findRequiredView(source, R.id.et_password, "field 'passwordET' and method 'onPasswordTextChange'");
    target.passwordET = (EditText) passwordView;
    ((TextView) passwordView).addTextChangedListener(new TextWatcher() {

@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPasswordTextChange(s);
      }

@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

@Override public void afterTextChanged(Editable s) {
      }

    });
    View loadingView;
    loadingView = finder.findRequiredView(source, R.id.pb_loading, "field 'loading'");
    target.loading = (ProgressBar) loadingView;

    View resetPasswordView;
    resetPasswordView = finder.findRequiredView(source, R.id.tv_reset_password, "field 'resetPassword' and method 'onResetPasswordClick'");
    target.resetPassword = (TextView) resetPasswordView;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // posted through, so a quick double tap runs onResetPasswordClick once.
    resetPasswordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onResetPasswordClick();
      }
    });
    View confirmView;
    confirmView = finder.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn' and method 'onConfirmClick'");
    target.confirmBtn = (Button) confirmView;
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    View clearPhoneView;
    clearPhoneView = finder.findRequiredView(source, R.id.iv_clear_account, "field 'clearPhoneNumber' and method 'onClearPhoneNumberClick'");
    target.clearPhoneNumber = (ImageView) clearPhoneView;
    clearPhoneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearPhoneNumberClick();
      }
    });
    View clearPasswordView;
    clearPasswordView = finder.findRequiredView(source, R.id.iv_clear_pd, "field 'clearPassword' and method 'onClearPasswordClick'");
    target.clearPassword = (ImageView) clearPasswordView;
    clearPasswordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearPasswordClick();
      }
    });
    View ivWxLoginView;
    // This tap calls target's no-argument onClick, so LoginActivity must have a method with
    // exactly that signature.
    ivWxLoginView = finder.findRequiredView(source, R.id.iv_wx_login, "field 'ivWxLogin' and method 'onClick'");
    target.ivWxLogin = (ImageView) ivWxLoginView;
    ivWxLoginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    View mCommonToolbarView;
    mCommonToolbarView = finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'");
    // The cast throws ClassCastException if the view under common_toolbar is not an
    // android.support.v7 Toolbar.
    target.mCommonToolbar = (Toolbar) mCommonToolbarView;

    View mLlWxLoginView;
    mLlWxLoginView = finder.findRequiredView(source, R.id.ll_wx_login, "field 'mLlWxLogin'");
    target.mLlWxLogin = (LinearLayout) mLlWxLoginView;

    View registerView;
    // Bound for its click only: no field of target receives this view, so reset has nothing to
    // clear for it or for the quick-login view below.
    registerView = finder.findRequiredView(source, R.id.tv_register, "method 'onRegisterClick'");
    registerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    View quickLoginView;
    quickLoginView = finder.findRequiredView(source, R.id.tv_quick_login, "method 'onQuickLoginClick'");
    quickLoginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onQuickLoginClick();
      }
    });
  }

  /**
   * Nulls the eleven view fields set in inject; it does not remove the TextWatchers or click
   * listeners, which keep a reference to target.
   */
  public static void reset(LoginActivity target) {
    target.tvOpenAccount = null;
    target.account = null;
    target.passwordET = null;
    target.loading = null;
    target.resetPassword = null;
    target.confirmBtn = null;
    target.clearPhoneNumber = null;
    target.clearPassword = null;
    target.ivWxLogin = null;
    target.mCommonToolbar = null;
    target.mLlWxLogin = null;
  }
}
