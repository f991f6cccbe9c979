/*
 * Binds RegisterActivity's views and handlers. inject looks up each view by id in source, casts it
 * into target's field, and forwards text changes and taps to target's methods. The account and
 * code inputs forward onTextChanged with the whole current text. The other views use
 * DebouncingOnClickListener, so a fast double tap calls the handler once.
 */
package com.dx168.efsmobile.me;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;

public class RegisterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RegisterActivity target, Object source) {
    View accountView;
    // findRequiredView throws if et_account is missing from source, and the quoted text names the
    // field and method in the error.
    accountView = finder.findRequiredView(source, R.id.et_account, "field 'account' and method 'onAccountTextChange'");
    target.account = (EditText) accountView;
    ((TextView) accountView).addTextChangedListener(new TextWatcher() {

@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onAccountTextChange(s);
      }

@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

@Override public void afterTextChanged(Editable s) {
      }

    });
    View getVerificationCodeView;
    // The view under et_verification_code is stored as a TextView and handled only as a click
    // target, separate from the EditText verificationCode below that receives the typed code.
    getVerificationCodeView = finder.findRequiredView(source, R.id.et_verification_code, "field 'getVerificationCode' and method 'onGetVerificationCodeClick'");
    target.getVerificationCode = (TextView) getVerificationCodeView;
    getVerificationCodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGetVerificationCodeClick();
      }
    });
    View verificationCodeView;
    // Each keystroke in the code input calls onVerificationTextChange; beforeTextChanged and
    // afterTextChanged do nothing.
    verificationCodeView = finder.findRequiredView(source, R.id.verificationCode, "field 'verificationCode' and method 'onVerificationTextChange'");
    target.verificationCode = (EditText) verificationCodeView;
    ((TextView) verificationCodeView).addTextChangedListener(new TextWatcher() {

@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onVerificationTextChange(s);
      }

@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

@Override public void afterTextChanged(Editable s) {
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
    View loadingView;
    // Stored only; the progress bar gets no listener.
    loadingView = finder.findRequiredView(source, R.id.pb_loading, "field 'loading'");
    target.loading = (ProgressBar) loadingView;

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
    View registerView;
    // Click-only bindings: this view and the quick-login view are not stored, so reset does not
    // touch them.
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
   * Nulls the seven fields set in inject; the TextWatchers and click listeners remain on the
   * views.
   */
  public static void reset(RegisterActivity target) {
    target.account = null;
    target.getVerificationCode = null;
    target.verificationCode = null;
    target.confirmBtn = null;
    target.loading = null;
    target.clearPhoneNumber = null;
    target.clearPassword = null;
  }
}
