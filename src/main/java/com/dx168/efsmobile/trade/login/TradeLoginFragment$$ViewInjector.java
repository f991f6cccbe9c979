/*
 * Binds the login fragment's views and events using the ButterKnife finder. Each required view is
 * looked up by id in the source and stored in the matching fragment field. Text edits and
 * debounced clicks are forwarded to the fragment's handler methods. reset later drops the stored
 * view references once the view is gone.
 */
package com.dx168.efsmobile.trade.login;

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

public class TradeLoginFragment$$ViewInjector
{
  /**
   * Each findRequiredView call gets a description naming the field and method. ButterKnife puts
   * that description in the error it raises when the id is missing from the layout, so a missing
   * view fails here rather than as a later null.
   */
  public static void inject(final ButterKnife.Finder finder, final TradeLoginFragment target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.et_account, "field 'account' and method 'onAccountTextChange'");
    target.account = ((EditText)view);
    ((TextView)view).addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable s) {}
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void onTextChanged(CharSequence text, int start, int before, int count)
      {
        target.onAccountTextChange(text);
      }
    });
    view = finder.findRequiredView(source, R.id.et_password, "field 'password' and method 'onPasswordTextChange'");
    target.password = ((EditText)view);
    ((TextView)view).addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable s) {}
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void onTextChanged(CharSequence text, int start, int before, int count)
      {
        target.onPasswordTextChange(text);
      }
    });
    target.loading = ((ProgressBar)finder.findRequiredView(source, R.id.pb_loading, "field 'loading'"));
    view = finder.findRequiredView(source, R.id.tv_reset_password, "field 'resetPassword' and method 'onResetPasswordClick'");
    target.resetPassword = ((TextView)view);
    // The debouncing listener ignores clicks that arrive before the previous one has been handled,
    // so a quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        target.onResetPasswordClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn' and method 'onConfirmClick'");
    target.confirmBtn = ((Button)view);
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        target.onConfirmClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'clearPhoneNumber' and method 'onClearPhoneNumberClick'");
    target.clearPhoneNumber = ((ImageView)view);
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        target.onClearPhoneNumberClick();
      }
    });
    // tv_call is bound only for its click and is not kept in any field, so reset has nothing to
    // clear for it.
    finder.findRequiredView(source, R.id.tv_call, "method 'call'").setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        target.call();
      }
    });
  }
  
  /**
   * Only the fields are nulled. The listeners attached in inject stay on the views, which are
   * discarded along with the view hierarchy.
   */
  public static void reset(TradeLoginFragment target)
  {
    target.account = null;
    target.password = null;
    target.loading = null;
    target.resetPassword = null;
    target.confirmBtn = null;
    target.clearPhoneNumber = null;
  }
}
