/*
 * Binds the views of a MeFragment layout to the fragment's fields and connects click handlers.
 * Each view is looked up by id in the given source, cast to the field's declared type and stored;
 * clickable views also get a listener that calls the matching fragment method. inject must run
 * before the fragment touches any bound field, and reset clears those fields again when the view
 * is torn down. A view missing from the layout makes the lookup fail at once rather than leave a
 * null field behind.
 */
package com.dx168.efsmobile.me;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.me.widget.MeItemLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds no state: both methods are static and act only on the target passed in.
 */
public class MeFragment$$ViewInjector {
  /**
   * Looks up every required view in one pass. A failed lookup stops the pass, so fields after the
   * missing id stay unset. The listeners capture target, so each one calls into the fragment
   * instance that was injected.
   */
  public static void inject(ButterKnife.Finder finder, final MeFragment target, Object source) {
    View view;
    // The text passed with each lookup names the field and method that need the view, so a failed
    // lookup reports what was expected. DebouncingOnClickListener drops a second tap that arrives
    // before the first has been handled, so a double tap does not run onChangeAvatar twice.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatar' and method 'onChangeAvatar'");
    target.avatar = (CircleImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onChangeAvatar();
        }
      });
    // Views that are only stored and have no click handler are cast straight into their field,
    // with no listener attached.
    target.loading = (ProgressBar) finder.findRequiredView(source, R.id.pb_loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.ll_login_register, "field 'loginRegisterLayout'");
    target.loginRegisterLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'nickname' and method 'onChangeNickname'");
    target.nickname = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onChangeNickname();
        }
      });
    target.phoneNum = (TextView) finder.findRequiredView(source, R.id.tv_phone, "field 'phoneNum'");
    // The same toolbar text view serves as the chat entry point and as the anchor for the red-dot
    // badge in the fragment.
    view = finder.findRequiredView(source, R.id.toolbar_right_text_action, "field 'toolbarRightTextAction' and method 'onRightActionClick'");
    target.toolbarRightTextAction = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRightActionClick();
        }
      });
    target.rlOpenAccount = (RelativeLayout) finder.findRequiredView(source, R.id.rl_open_account, "field 'rlOpenAccount'");
    view = finder.findRequiredView(source, R.id.btn_open_account, "field 'btnOpenAccount' and method 'onOpenAccountClick'");
    target.btnOpenAccount = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOpenAccountClick();
        }
      });
    target.tvCacheSize = (TextView) finder.findRequiredView(source, R.id.tv_cache_size, "field 'tvCacheSize'");
    view = finder.findRequiredView(source, R.id.rl_about, "field 'aboutLayout' and method 'onAboutClick'");
    target.aboutLayout = (MeItemLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAboutClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onLogout'");
    target.btnLogout = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLogout();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_changeHost, "field 'rlChangeHost' and method 'changeHost'");
    target.rlChangeHost = (MeItemLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeHost();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onRegisterClick'");
    target.tvRegister = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRegisterClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_bind_phone, "field 'mRlBindPhone' and method 'onBindPhoneClick'");
    target.mRlBindPhone = (MeItemLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBindPhoneClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_cache, "field 'clearCacheLayout' and method 'onClearCache'");
    target.clearCacheLayout = (MeItemLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClearCache();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_modify_trade_password, "field 'motifyTradePasswordView' and method 'onModifyTradePassword'");
    target.motifyTradePasswordView = (MeItemLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onModifyTradePassword();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_pushSetting, "field 'pushSettingLayout' and method 'onPushSetting'");
    target.pushSettingLayout = (MeItemLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPushSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_personSetting, "field 'rlPersonSetting' and method 'onEditBtnClick'");
    target.rlPersonSetting = (MeItemLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onEditBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_makeTokenError, "field 'rlMakeTokenError' and method 'makeTokenError'");
    target.rlMakeTokenError = (MeItemLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.makeTokenError();
        }
      });
    // The login, feedback and update views are only looked up to attach a click listener. No field
    // keeps them, so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_login, "method 'onLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLoginClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_feedback, "method 'onFeedbackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFeedbackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_update, "method 'onUpdateClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onUpdateClick();
        }
      });
  }

  /**
   * Nulls every field that inject assigned, so the fragment holds no views after its layout is
   * gone. Listeners stay on the views themselves and go away together with the view tree.
   */
  public static void reset(MeFragment target) {
    target.avatar = null;
    target.loading = null;
    target.loginRegisterLayout = null;
    target.nickname = null;
    target.phoneNum = null;
    target.toolbarRightTextAction = null;
    target.rlOpenAccount = null;
    target.btnOpenAccount = null;
    target.tvCacheSize = null;
    target.aboutLayout = null;
    target.btnLogout = null;
    target.rlChangeHost = null;
    target.tvRegister = null;
    target.mRlBindPhone = null;
    target.clearCacheLayout = null;
    target.motifyTradePasswordView = null;
    target.pushSettingLayout = null;
    target.rlPersonSetting = null;
    target.rlMakeTokenError = null;
  }
}
