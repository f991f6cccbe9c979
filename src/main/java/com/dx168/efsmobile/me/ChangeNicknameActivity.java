/*
 * Prefills the current nickname, sends the trimmed new one to the user center, and on success
 * stores it in the locally saved user before closing with RESULT_OK. The server's message is shown
 * whether or not the change succeeded.
 */
package com.dx168.efsmobile.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.InjectView;
import butterknife.OnClick;

import com.belromex.library.provider.ApiFactory;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ToastUtil;
import com.nortevio.data.yg.User;
import com.nortevio.data.yg.YgLogin;
import com.nortevio.tools.UserHelper;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Renames the logged-in user at the user center; RESULT_OK once the new nickname is kept.
 */
public class ChangeNicknameActivity extends MeActivity {

    @InjectView(R.id.et_nickname)
    EditText nickname;
    @InjectView(R.id.btn_confirm)
    Button confirmBtn;
    @InjectView(R.id.pb_loading)
    ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        // Prefilled with the saved user's nickname.
        nickname.setText(UserHelper.getInstance(this).getUser().getNickname());
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // Trimmed, so an entry of only spaces counts as empty and no surrounding spaces are sent.
        final String name = nickname.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.getInstance().showToast(getString(R.string.nickname_hint));
            return;
        }
        ApiFactory.getUserCenterApi().updateNickname(name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MeRequest<YgLogin>(loading, confirmBtn) {
                    @Override
                    protected void onResult(YgLogin result) {
                        // Every reply shows its message, the successful ones too.
                        ToastUtil.getInstance().showToast(result.msg);
                        if (result.isSuccess()) {
                            // The saved user is read again when the reply arrives, only its
                            // nickname is changed, and it is saved again so the local copy matches
                            // the server.
                            User user = UserHelper.getInstance(ChangeNicknameActivity.this).getUser();
                            user.setNickname(name);
                            UserHelper.getInstance(ChangeNicknameActivity.this).saveUser(user);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }
}
