/*
 * Drives the account screen: it shows either the signed-in user's avatar, nickname, masked phone
 * and logout button, or a login/register panel. The displayed state is rebuilt from UserHelper on
 * resume, when the fragment is unhidden or shown, and on login events from the Otto bus. Taps open
 * the related screens, run logout, or switch the API environment. An avatar upload event starts a
 * multipart Ion request, and its result updates the stored user image and the avatar. The bus
 * registration and the pending upload both live only as long as the view.
 */
package com.dx168.efsmobile.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nortevio.data.e.Server;
import com.nortevio.data.yg.YgLogin;
import com.nortevio.quotation.MessageProxy;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.nortevio.tracker.LogData;
import com.nortevio.tracker.Tracker;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseFragment;
import com.dx168.efsmobile.application.DxApplication;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.checkUpdate.UpdateManager;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.me.feedback.FeedbackActivity;
import com.dx168.efsmobile.me.widget.MeItemLayout;
import com.dx168.efsmobile.redot.RedDotHelper;
import com.dx168.efsmobile.trade.login.ChangeTradePasswordActivity;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.utils.DeviceTokenManager;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.widgets.AvatarSelectWindow;
import com.dx168.efsmobile.widgets.BaseMessageDialog;
import com.dx168.trade.TradeHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.Domain;
import com.belromex.library.provider.ServerDomain;
import com.belromex.library.provider.serverConfig.ServerDomainType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;

public class MeFragment extends BaseFragment {
    @InjectView(R.id.iv_avatar)
    CircleImageView avatar;

    @InjectView(R.id.pb_loading)
    ProgressBar loading;

    @InjectView(R.id.ll_login_register)
    LinearLayout loginRegisterLayout;

    @InjectView(R.id.tv_nickname)
    TextView nickname;

    @InjectView(R.id.tv_phone)
    TextView phoneNum;

    @InjectView(R.id.toolbar_right_text_action)
    TextView toolbarRightTextAction;

    @InjectView(R.id.rl_open_account)
    RelativeLayout rlOpenAccount;

    @InjectView(R.id.btn_open_account)
    Button btnOpenAccount;

    @InjectView(R.id.tv_cache_size)
    TextView tvCacheSize;

    @InjectView(R.id.rl_about)
    MeItemLayout aboutLayout;

    @InjectView(R.id.btn_logout)
    TextView btnLogout;

    @InjectView(R.id.rl_changeHost)
    MeItemLayout rlChangeHost;

    @InjectView(R.id.tv_register)
    TextView tvRegister;

    @InjectView(R.id.rl_bind_phone)
    MeItemLayout mRlBindPhone;

    @InjectView(R.id.rl_cache)
    MeItemLayout clearCacheLayout;

    @InjectView(R.id.rl_modify_trade_password)
    MeItemLayout motifyTradePasswordView;

    @InjectView(R.id.rl_pushSetting)
    MeItemLayout pushSettingLayout;

    @InjectView(R.id.rl_personSetting)
    MeItemLayout rlPersonSetting;

    @InjectView(R.id.rl_makeTokenError)
    MeItemLayout rlMakeTokenError;

    /**
     * Kept from onAttach. Not used for UI work in the methods shown, which call getActivity or
     * getContext instead.
     */
    private Context mContext;
    /**
     * Starts as false on every new fragment. changeHost flips it and saves it under
     * "key_saveDebug", but nothing here reads that key back.
     */
    private boolean isDebug = false;
    /**
     * Mirrors the last state drawn: showUserInfoView sets it and hideUserInfoView clears it. The
     * avatar, edit and push-setting handlers check it instead of asking UserHelper again.
     */
    private boolean isLogin = false;
    /**
     * Lets the open-account page open automatically only once per fragment instance, even though
     * onResume runs many times.
     */
    private boolean isGuideOpenAccount = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before any view exists, since onAttach runs ahead of onCreateView.
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Fills the @InjectView fields. After this call they are non-null until onDestroyView
        // resets them.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The upload is cancelled first, so its callback cannot reach views that reset is about to
        // clear. The bus is unregistered here because onViewCreated registered it; each view
        // lifetime gets one matching pair of calls.
        super.onDestroyView();
        if (future != null && !future.isCancelled()) {
            future.cancel();
        }
        ButterKnife.reset(this);
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Built once per view in onViewCreated. Its dismiss listener restores the window alpha that
     * onChangeAvatar lowered.
     */
    private AvatarSelectWindow avatarSelectWindow;

    @OnClick(R.id.toolbar_right_text_action)
    public void onRightActionClick() {
        // Nothing happens when chat is disabled. In that case onViewCreated has also hidden this
        // action.
        if (Util.isShowChat(getActivity())) {
            try {
                Tracker.getInstance(getActivity())
                        .addLog(new LogData.Builder(getActivity())
                                .eventNew("EFS_EFSService", "客服"));

                // Chat needs the user's HXID and HXIDPwd and the Csr's HXID. If any of the three
                // is empty, the user gets a dialog instead of the chat screen.
                if (TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getHXID())
                        || TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getHXIDPwd())
                        || TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getCsr().getHXID())) {
                    // With no phone bound, the missing chat data is treated as a binding problem,
                    // and confirming opens BindPhoneActivity.
                    if (TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getPhone())) {
                        final BaseMessageDialog dialog = new BaseMessageDialog(getActivity());
                        dialog.setMessage("您尚未绑定手机，无法使用客服功能。是否立即跳转绑定页面？");
                        dialog.setCancelMessage("取消");
                        dialog.initConfirmButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                            }
                        });
                        dialog.show();
                    } else {
                        // With a phone bound, the missing data is treated as a failed setup, and
                        // confirming asks Util.getChatConfig to load it again.
                        final BaseMessageDialog errorDialog = new BaseMessageDialog(getActivity());
                        errorDialog.initConfirmButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorDialog.dismiss();
                                Util.getChatConfig(getActivity());
                            }
                        });
                        errorDialog.setMessage("客服信息初始化失败，是否重试？");
                        errorDialog.show();
                    }
                } else {
                    // Entering chat clears the stored red-dot mark, and update then redraws the
                    // badge on the toolbar action.
                    ChatHelper.getInstance(getActivity()).goChat();
                    RedDotHelper.hide(getActivity());
                    RedDotHelper.update(toolbarRightTextAction);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here, after the views are injected, means the @Subscribe handlers never see
        // null view fields.
        BusProvider.getInstance().register(this);

        aboutLayout.setRightText("V3.6.0");

        avatarSelectWindow = new AvatarSelectWindow(getContext());
        avatarSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Alpha 1f undoes the 0.5f dimming that onChangeAvatar applied when it showed the
                // window.
                backgroundAlpha(1f);
            }
        });


        if (Util.isShowChat(getActivity())) {
            toolbarRightTextAction.setVisibility(View.VISIBLE);
        } else {
            toolbarRightTextAction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity's intent carries "bootFlag". A value of "register" sends a user who is
        // not logged in straight to account opening, only while isGuideOpenAccount is still true.
        Intent intent = getActivity().getIntent();
        if (!UserHelper.getInstance(getActivity()).isLogin() && isGuideOpenAccount && intent != null) {
            String portal = intent.getStringExtra("bootFlag");
            if (TextUtils.equals(portal, "register")) {
                isGuideOpenAccount = false;
                startActivity(WebViewActivity.buildOpenAccountIntent(getActivity()));
            }
        }
        // The UI is rebuilt on every resume, because login state or the trade account can change
        // in other activities.
        hideOrShowUserInfo();
        hideOrShowOpenAccount();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            hideOrShowUserInfo();
        }
    }

    private void hideOrShowOpenAccount() {
        // The open-account banner shows only to users with no trade account; hasTradeAccount
        // decides alone, whatever the login state.
        if (UserHelper.getInstance(getActivity()).hasTradeAccount()) {
            rlOpenAccount.setVisibility(View.GONE);
        } else {
            rlOpenAccount.setVisibility(View.VISIBLE);
        }
    }

    private void hideOrShowUserInfo() {
        // UserHelper decides which panel to draw, and the chosen method also sets isLogin to
        // match.
        if (UserHelper.getInstance(getActivity()).isLogin()) {
            showUserInfoView();
        } else {
            hideUserInfoView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The getView and isAdded checks skip the refresh when the fragment is hidden or shown
        // with no layout or while detached, because both helpers touch view fields.
        if (!hidden && getView() != null && isAdded()) {
            hideOrShowOpenAccount();
            hideOrShowUserInfo();
        }
    }

    @OnClick(R.id.tv_login)
    public void onLoginClick() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }


    @OnClick(R.id.tv_register)
    public void onRegisterClick() {
        startActivity(WebViewActivity.buildOpenAccountIntent(getActivity()));
    }

    @OnClick(R.id.tv_nickname)
    public void onChangeNickname() {
        // onActivityResult handles the result under REQUEST_CHANGE_NICKNAME and reloads the
        // nickname from UserHelper.
        startActivityForResult(new Intent(getActivity(), ChangeNicknameActivity.class), REQUEST_CHANGE_NICKNAME);
    }

    /**
     * Request codes that onActivityResult matches. They must stay distinct from each other and
     * from other codes this fragment uses.
     */
    private static final int REQUEST_PUSH_SETTING = 279;
    private static final int REQUEST_EDIT = 278;
    private static final int REQUEST_CHANGE_NICKNAME = 277;

    @OnClick(R.id.rl_feedback)
    public void onFeedbackClick() {
        Tracker.getInstance(getActivity())
                .addLog(new LogData.Builder(getActivity())
                        .eventNew("EFS_Main_Feedback", "意见反馈"));
        startActivity(new Intent(getContext(), FeedbackActivity.class));
    }

    @OnClick(R.id.rl_update)
    public void onUpdateClick() {
        ToastUtil.getInstance().showToast("正在检查, 请稍后..");
        // The toast is shown first because the UpdateManager constructor begins the check and may
        // take a while to report back.
        new UpdateManager(getActivity(), true);
    }

    @OnClick(R.id.rl_bind_phone)
    public void onBindPhoneClick() {
        startActivity(new Intent(getActivity(), BindPhoneActivity.class));
    }

    @OnClick(R.id.rl_about)
    public void onAboutClick() {
        startActivity(new Intent(getContext(), AboutActivity.class));
        // The same event name is sent to both analytics agents, so counts in the two can be
        // compared.
        MobclickAgent.onEvent(getActivity(), "EFS_APP_ABOUT");
        TCAgent.onEvent(getActivity(), "EFS_APP_ABOUT");
    }

    @OnClick(R.id.btn_open_account)
    public void onOpenAccountClick() {
        startActivity(WebViewActivity.buildOpenAccountIntent(getActivity()));
    }

    @OnClick(R.id.rl_cache)
    public void onClearCache() {

    }

    @OnClick(R.id.iv_avatar)
    public void onChangeAvatar() {
        // Only a logged-in user can change the avatar. The popup is anchored on btnLogout and the
        // window is dimmed to half alpha while it is open.
        if (isLogin) {
            avatarSelectWindow.showAtLocation(btnLogout);
            backgroundAlpha(0.5f);
        }
    }

    @OnClick(R.id.btn_logout)
    public void onLogout() {
        onLogoutClick();
    }

    public void onLogoutClick() {
        // Order matters: the trade session and dxSign are cleared and local login data wiped
        // before the UI is hidden and LogoutEvent is posted. Then categories are synced again and
        // the user is sent to the login screen while this activity finishes.
        TradeHelper.tradeSignOut(getActivity());
        DxApplication.dxSign = "";
        logout(getActivity());
        hideUserInfoView();
        BusProvider.getInstance().post(new Event.LogoutEvent());
        MessageProxy.getInstance().syncCategories();
        goLoginActivity();
    }

    /**
     * 跳转登录页并关闭当前页面
     */
    private void goLoginActivity() {
        // The "is_from_splash" extra goes to LoginActivity. Calling finish means the user cannot
        // go back to the logged-out screen.
        Intent newIntent = new Intent();
        newIntent.setClass(getActivity(), LoginActivity.class);
        newIntent.putExtra("is_from_splash", true);
        startActivity(newIntent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only for the three request codes started from this fragment, and
        // only when they come back RESULT_OK. Anything else is ignored.
        switch (requestCode) {
            case REQUEST_CHANGE_NICKNAME:
                if (resultCode == Activity.RESULT_OK) {
                    // The new nickname is read from UserHelper rather than from the returned
                    // intent, so the edit activity must store it there before it returns
                    // RESULT_OK.
                    String nicknameStr = UserHelper.getInstance(getActivity()).getUser().getNickname();
                    nickname.setText(nicknameStr);
                }
                break;
            case REQUEST_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK from EditActivity logs the user out with the same full sequence
                    // as the logout button.
                    onLogoutClick();
                }
                break;
            case REQUEST_PUSH_SETTING:
                if (resultCode == Activity.RESULT_OK) {
                    // After login from the push-setting flow succeeds, the settings screen that
                    // the tap first asked for is opened.
                    Intent intent = new Intent(getActivity(), PushSettingActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void showRedDot(RedDotHelper.NewRedDotEvent event) {
        Log.d("jwjTest", "MeFragment showRedDot: " + event.flag);
        try {
            if (event.flag) {//有新消息
                RedDotHelper.mark(getActivity());
                RedDotHelper.update(toolbarRightTextAction);
            } else {//没有新消息
                RedDotHelper.hide(getActivity());
                RedDotHelper.update(toolbarRightTextAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static, so callers holding only a Context can clear the session: user and chat login,
     * red-dot data, device-token binding and trade login. The trade login type is reset to 0. The
     * UI is left unchanged.
     */
    public static void logout(Context context) {
        UserHelper.getInstance(context).logout();
        ChatHelper.getInstance(context).logout();
        //清空所有有关reddot的数据
        RedDotHelper.clear(context);
        //设置msgBackage的为没有红点消息
        try {
            // Posting false tells every subscriber, this fragment included, to drop its badge. Any
            // exception from a subscriber is caught here, so the trade data below is still
            // cleared.
            BusProvider.getInstance().post(new RedDotHelper.NewRedDotEvent(false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //清空绑定信息
        DeviceTokenManager.clearUser(context);
        TradeHelper.clearLoginAccount(context);
        TradeHelper.setLoginType(context, 0);
    }

    private void showUserInfoView() {
        // Sets isLogin before the views change, so the click handlers match what is drawn. The
        // bind-phone row appears only for accounts linked to Weixin.
        isLogin = true;
        nickname.setVisibility(View.VISIBLE);
        phoneNum.setVisibility(View.VISIBLE);
        btnLogout.setVisibility(View.VISIBLE);
        loginRegisterLayout.setVisibility(View.GONE);
        if (UserHelper.getInstance(getActivity()).hasWeixin()) {
            mRlBindPhone.setVisibility(View.VISIBLE);
        } else {
            mRlBindPhone.setVisibility(View.GONE);
        }
        handLoginViewContent();
    }

    private void handLoginViewContent() {
        // The image comes from the user's own imgUrl first, and the avatar then stays clickable. A
        // Weixin head image is the fallback and disables the avatar. With neither, the default
        // drawable is shown.
        String imgUrl = "";
        if (!TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getImgUrl())) {
            imgUrl = UserHelper.getInstance(getActivity()).getUser().getImgUrl();
            avatar.setEnabled(true);
        } else if (UserHelper.getInstance(getActivity()).hasWeixin()) {
            imgUrl = UserHelper.getInstance(getActivity()).getWeixin().getHeadimgurl();
            avatar.setEnabled(false);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            Picasso.with(getActivity()).load(imgUrl).placeholder(getResources().getDrawable(R.drawable.mine_default_avatar)).into(avatar);
        } else {
            avatar.setImageDrawable(getResources().getDrawable(R.drawable.mine_default_avatar));
        }

        // A nickname of the user's own can be edited and shows the edit icon. A Weixin nickname is
        // shown disabled with no icon. With neither, the text view keeps whatever text it had.
        if (!TextUtils.isEmpty(UserHelper.getInstance(getActivity()).getUser().getNickname())) {
            nickname.setEnabled(true);
            nickname.setText(UserHelper.getInstance(getActivity()).getUser().getNickname());
            avatar.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.mine_nickname_btn);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nickname.setCompoundDrawables(null, null, drawable, null);
        } else if (UserHelper.getInstance(getActivity()).hasWeixin()) {
            nickname.setEnabled(false);
            nickname.setText(UserHelper.getInstance(getActivity()).getWeixin().getNickname());
            nickname.setCompoundDrawables(null, null, null, null);
        }

        String phone = UserHelper.getInstance(getActivity()).getUser().getPhone();
        // Keeps the first 3 and last 4 digits, so "13812345678" is shown as "138****5678". With
        // only 5 digits the ends overlap: "12345" becomes "123****2345".
        if (!TextUtils.isEmpty(phone) && phone.length() >= 5) {
            phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
            phoneNum.setText(phone);
        } else {
            phoneNum.setText("");
        }


        // phone here may already be the masked string. It is only empty when the user has no
        // phone, so that alone decides between the unbound and bound text and icon.
        if (TextUtils.isEmpty(phone)) {
            mRlBindPhone.setRightText("未绑定");
            mRlBindPhone.setIvIcon(getResources().getDrawable(R.drawable.mine_unbind_btn));
        } else {
            mRlBindPhone.setRightText("已绑定");
            mRlBindPhone.setIvIcon(getResources().getDrawable(R.drawable.mine_bind_btn));
        }
    }

    private void hideUserInfoView() {
        // Mirrors showUserInfoView: isLogin is cleared and the login/register panel takes the
        // place of the user fields.
        isLogin = false;
        nickname.setVisibility(View.GONE);
        phoneNum.setVisibility(View.GONE);
        btnLogout.setVisibility(View.GONE);
        loginRegisterLayout.setVisibility(View.VISIBLE);
        mRlBindPhone.setVisibility(View.GONE);
        handleLogoutViewContent();
    }

    private void handleLogoutViewContent() {
        // The avatar is disabled as well as reset, so the popup cannot open from a stale image.
        // The text fields are blanked so no earlier user's data is left.
        avatar.setEnabled(false);
        avatar.setImageDrawable(getResources().getDrawable(R.drawable.mine_default_avatar));
        nickname.setText("");
        phoneNum.setText("");
        mRlBindPhone.setRightText("");
    }

    @Subscribe
    public void onLoginResultEvent(Event.LoginEvent event) {
        if (event.loginSuccess) {
            showUserInfoView();
        } else {
            hideUserInfoView();
        }
    }

    String avatarPath;

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0.0 (clear) to 1.0 (opaque), not
        // just this fragment.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;    //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * The pending avatar upload. It stays set after completion, and onDestroyView cancels it only
     * when it has not been cancelled already.
     */
    private Future future;

    @Subscribe
    public void onUploadEvent(Event.UploadAvatarEvent event) {
        // The path comes from the event. A missing file stops the upload before any request is
        // made and hides the spinner.
        File file = new File(event.avatarPath);
        if (!file.exists()) {
            ToastUtil.getInstance().showToast("文件不存在");
            loading.setVisibility(View.GONE);
            return;
        }

        // The token travels as a query parameter on the USER_CENTER domain.
        String url = ServerDomain.get(ServerDomainType.USER_CENTER) + "apis/user/base/getUploadUserImage/android/yg";
        url = url + "?token=" + UserHelper.getInstance(getActivity()).getToken();
        // token is masked so it never reaches the log
        Log.i("OkHttp", "--> UploadAvatarEvent: " + url.replaceAll("token=[^&]*", "token=***"));
        loading.setVisibility(View.VISIBLE);
        // The timeout is 2 × 60 × 1000 = 120000 ms. The file is sent as the multipart part
        // "attachment", and the reply is read as text.
        future = Ion.with(this)
                .load(url)
                .setTimeout(2 * 60 * 1000)
                .setMultipartFile("attachment", file)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.i("OkHttp", "<-- UploadAvatarEvent: " + result);
                        try {
                            Gson gson = new Gson();
                            Type eventType = new TypeToken<YgLogin>() {
                            }.getType();
                            // The reply is parsed before e is checked. Any parse error, or a null
                            // result used as userResult, lands in the outer catch, which shows the
                            // generic failure toast.
                            final YgLogin userResult = gson.fromJson(result, eventType);
                            if (e == null) {
                                if (userResult.isSuccess()) {
                                    ToastUtil.getInstance().showToast(TextUtils.isEmpty(userResult.msg) ? "头像设置成功" : userResult.msg);
                                    // The image path is applied on the UI thread: UserHelper is
                                    // updated first and the avatar then loaded from the server's
                                    // head-image URL. An empty URL counts as a failure even though
                                    // the server reported success.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loading.setVisibility(View.GONE);
                                            String url = userResult.user.getExt().getHeadImage();
                                            if (!TextUtils.isEmpty(url)) {
                                                UserHelper.getInstance(getActivity()).updateUserImage(userResult.user.getExt().getHeadImage());
                                                Picasso.with(getActivity()).load(userResult.user.getExt().getHeadImage()).into(avatar);
                                            } else {
                                                ToastUtil.getInstance().showToast(TextUtils.isEmpty(userResult.msg) ? "头像设置失败，请重试" : userResult.msg);
                                            }
                                        }
                                    });
                                } else {
                                    ToastUtil.getInstance().showToast(TextUtils.isEmpty(userResult.msg) ? "头像设置失败，请重试" : userResult.msg);
                                    loading.setVisibility(View.GONE);
                                }
                            } else {
                                ToastUtil.getInstance().showToast("头像设置失败，请重试");
                                e.printStackTrace();
                                loading.setVisibility(View.GONE);
                            }
                        } catch (Exception parseException) {
                            ToastUtil.getInstance().showToast("头像设置失败，请重试");
                            parseException.printStackTrace();
                            loading.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @OnClick(R.id.rl_personSetting)
    public void onEditBtnClick() {
        // When logged in, EditActivity opens under REQUEST_EDIT. Otherwise TradeLoginActivity is
        // started from the activity, so code 0 comes back to the activity and not to this
        // fragment's onActivityResult.
        if (isLogin) {
            Intent intent = new Intent(getContext(), EditActivity.class);
            startActivityForResult(intent, REQUEST_EDIT);
        } else {
            Intent intent = new Intent(getActivity(), TradeLoginActivity.class);
            getActivity().startActivityForResult(intent, 0);
        }
    }

    @OnClick(R.id.rl_pushSetting)
    public void onPushSetting() {
        if (isLogin) {
            Intent intent = new Intent(getActivity(), PushSettingActivity.class);
            getActivity().startActivity(intent);
        } else {
            // The login is started from the fragment under REQUEST_PUSH_SETTING, so a successful
            // login continues to PushSettingActivity in onActivityResult.
            Intent intent = new Intent(getActivity(), TradeLoginActivity.class);
            intent.putExtra("show_login", true);
            startActivityForResult(intent, REQUEST_PUSH_SETTING);
        }
    }

    @OnClick(R.id.rl_modify_trade_password)
    public void onModifyTradePassword() {
        Intent intent = new Intent(getActivity(), ChangeTradePasswordActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.rl_makeTokenError)
    public void makeTokenError() {
        // Stores a fixed value as the trade login token and sets DxApplication.forceShowDialog.
        TradeHelper.saveLoginToken(getActivity(), "12213123213");
        ToastUtil.getInstance().showToast("Token已失效");
        DxApplication.forceShowDialog = true;
    }

    @OnClick(R.id.rl_changeHost)
    public void changeHost() {
        // Each tap flips between the production and test environments, updates the row text,
        // switches the domains and saves the new flag. A logged-in user is then logged out, since
        // the session belongs to the previous environment.
        if (isDebug) {
            isDebug = false;
            rlChangeHost.setContentText("当前环境：正式环境");
            switchEnvironment(isDebug);
        } else {
            isDebug = true;
            rlChangeHost.setContentText("当前环境：测试环境");
            switchEnvironment(isDebug);
        }
        SharedPreferenceUtil.saveBoolean(getActivity(), "key_saveDebug", isDebug);
        if (isLogin) {
            onLogoutClick();
        }
    }

    private void switchEnvironment(boolean isDebug) {
        // Domain is rebuilt from the Server for the company id, then ApiFactory.clear drops
        // existing API instances so the next calls use the new domain. Categories are synced again
        // against it.
        Domain.setIsDebug(isDebug);
        Server srv = Server.from(com.nortevio.tools.Util.getCompanyId(getActivity()));
        Domain.setDOMAIN(srv);
        ApiFactory.clear();
        MessageProxy.getInstance().syncCategories();
    }
}
