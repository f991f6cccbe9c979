/*
 * Connects the views of the phone binding layout to the fragment's fields and handlers. inject
 * looks up each view by id in source and stores it in the matching field. For input fields it adds
 * a text watcher, and for tappable views a click listener, each calling back into the fragment;
 * reset nulls every field inject set. inject must run after the layout is inflated and before the
 * fragment reads any view field. The fragment calls it through ButterKnife.inject in onCreateView,
 * and calls reset through ButterKnife.reset in onDestroyView.
 */
package com.dx168.efsmobile.me;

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

public class BindPhoneFragment$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids fails here instead of
   * leaving a null field; the quoted description names the field and handler for that failure. The
   * watchers and listeners capture target, so they keep calling this same fragment instance as
   * long as the views hold them.
   */
  public static void inject(ButterKnife.Finder finder, final BindPhoneFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_old_phone, "field 'mLlOldPhone'");
    target.mLlOldPhone = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.et_old_num, "field 'mEtOldNum' and method 'onOldNumTextChange'");
    target.mEtOldNum = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onOldNumTextChange(s);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.et_new_num, "field 'mEtNewNum' and method 'onNewNumTextChange'");
    target.mEtNewNum = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onNewNumTextChange(s);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.et_verification_code, "field 'mEtVerifyCode' and method 'onVerificationTextChange'");
    target.mEtVerifyCode = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onVerificationTextChange(s);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.tv_get_verification_code, "field 'mTvGetVerify' and method 'onGetVerificationCodeClick'");
    target.mTvGetVerify = (TextView) view;
    // DebouncingOnClickListener routes taps through doClick and filters rapid repeated clicks, so
    // a quick double tap does not fire the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onGetVerificationCodeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onConfirmClick'");
    target.mBtnConfirm = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onConfirmClick();
        }
      });
    // The old-phone clear icon is only stored; unlike the other two clear icons it gets no click
    // handler.
    target.mIvClearOldPhone = (ImageView) finder.findRequiredView(source, R.id.iv_clear_old_phone, "field 'mIvClearOldPhone'");
    view = finder.findRequiredView(source, R.id.iv_clear_phone, "field 'mIvClearPhone' and method 'onClearPhoneClick'");
    target.mIvClearPhone = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClearPhoneClick();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_clear_verify, "field 'mIvClearVerify' and method 'onClearVVerifyClick'");
    target.mIvClearVerify = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClearVVerifyClick();
        }
      });
    target.mTvBindTip = (TextView) finder.findRequiredView(source, R.id.tv_bind_tip, "field 'mTvBindTip'");
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'mPbLoading'");
    target.mPbLoading = (ProgressBar) view;
  }

  /**
   * Clears only the fields; the watchers and listeners added in inject stay attached to the views.
   */
  public static void reset(BindPhoneFragment target) {
    target.mLlOldPhone = null;
    target.mEtOldNum = null;
    target.mEtNewNum = null;
    target.mEtVerifyCode = null;
    target.mTvGetVerify = null;
    target.mBtnConfirm = null;
    target.mIvClearOldPhone = null;
    target.mIvClearPhone = null;
    target.mIvClearVerify = null;
    target.mTvBindTip = null;
    target.mPbLoading = null;
  }
}
