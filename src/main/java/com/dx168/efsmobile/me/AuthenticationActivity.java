/*
 * Confirms who the logged-in user is by logging in again with their username and the typed
 * password, and on success clears the gesture password stored for their trade account. The button
 * and progress bar are passed to MeRequest for the request, and the reply is observed on the main
 * thread so it can change views directly. After clearing, the static gesture flag is reset and a
 * bus event is posted before the screen closes with RESULT_OK.
 */
package com.dx168.efsmobile.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.me.gesturelock.LockUtil;
import com.nortevio.data.e.Server;
import com.nortevio.data.yg.User;
import com.nortevio.data.yg.YgLogin;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;

import rx.android.schedulers.AndroidSchedulers;

/**
 * A forgotten gesture: the user proves who it is with the login password, and the gesture lock of
 * the trade account is dropped (RESULT_OK).
 */
public class AuthenticationActivity extends MeActivity {

    @InjectView(R.id.tv_account)
    TextView accountView;
    @InjectView(R.id.et_password)
    EditText password;
    @InjectView(R.id.btn_confirm)
    Button confirmBtn;
    @InjectView(R.id.pb_loading)
    ProgressBar loading;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // The user is read once here and used again for the login request and for the trade
        // account whose gesture is cleared.
        user = UserHelper.getInstance(this).getUser();
        accountView.setText(getString(R.string.authentication_account, user.getUsername()));
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // An empty password is caught here, before any request is made.
        if (TextUtils.isEmpty(password.getText())) {
            ToastUtil.getInstance().showToast(getString(R.string.login_password_hint));
            return;
        }
        // The server id is sent as a string.
        ApiFactory.getUserCenterApi().login(user.getUsername(), password.getText().toString(), "" + Server.YG.serverId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MeRequest<YgLogin>(loading, confirmBtn) {
                    @Override
                    protected void onResult(YgLogin result) {
                        // On failure the server's message is shown and the gesture stays in place.
                        if (!result.isSuccess()) {
                            ToastUtil.getInstance().showToast(result.msg);
                            return;
                        }
                        // The gesture password is cleared only after the login succeeds.
                        LockUtil.clearPwd(AuthenticationActivity.this, user.getTradeAccount());
                        // The static flag is reset together with the stored gesture password.
                        UserHelper.needShowGesture = false;
                        BusProvider.getInstance().post(new Event.CloseGestureEvent());
                        ToastUtil.getInstance().showToast(getString(R.string.gesture_cleared));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
