/*
 * Keeps the gesture switch in step with the pattern that LockUtil stores under the user's trade
 * account, and drives CustomLockView through turning the lock on or off. Turning it on runs two
 * drawings: the first is kept in firstPattern, then the view is put in check mode against it, so
 * the second drawing either completes or reports a mismatch. Turning it off puts the view in check
 * mode against the stored pattern, with the stored count of tries left. Each lock callback reads
 * the switch again to tell which of the two flows is running.
 */
package com.dx168.efsmobile.me;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.config.ToastUtil;
import com.dx168.efsmobile.me.gesturelock.CustomLockView;
import com.dx168.efsmobile.me.gesturelock.LockUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;

/**
 * Personal settings: the gesture lock of the user's trade account. Turning it on asks for a new
 * pattern twice; turning it off asks for the current one. Using up the tries drops the pattern and
 * ends with RESULT_OK, upon which the caller logs the user out.
 */
public class EditActivity extends MeActivity {

    @InjectView(R.id.sb_gesture)
    SwitchButton gestureSwitch;
    @InjectView(R.id.tv_gesture_tip)
    TextView tip;
    @InjectView(R.id.cl)
    CustomLockView lockView;

    /**
     * Key under which LockUtil keeps this user's pattern, its on state and the tries left.
     */
    private String account;
    /**
     * While a new pattern is set: its first drawing, which the second must repeat.
     */
    private int[] firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        account = UserHelper.getInstance(this).getUser().getTradeAccount();
        // The switch is set before its listener is attached, so showing the stored state does not
        // start a flow.
        gestureSwitch.setChecked(LockUtil.getPwdStatus(this, account));
        gestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch already matches what is stored, for example when it is flipped on and
                // back off before any pattern was saved, so no flow is needed.
                if (isChecked == LockUtil.getPwdStatus(EditActivity.this, account)) {
                    hideLock("");
                } else if (isChecked) {
                    startSetting("请绘制手势密码，至少连接4个点");
                } else {
                    lockView.setmIndexs(LockUtil.getPwd(EditActivity.this, account));
                    // Restoring the stored count keeps the number of tries left across visits to
                    // this screen.
                    lockView.setErrorTimes(LockUtil.getErrorTimes(EditActivity.this, account));
                    lockView.setStatus(CustomLockView.STATUS_CHECK);
                    showLock("请输入原手势密码");
                }
            }
        });
        lockView.setOnCompleteListener(new CustomLockView.OnCompleteListener() {
            @Override
            public void onComplete(int[] indexs) {
                // With the switch off, the view checks against the stored pattern, so reaching
                // onComplete means the pattern was matched.
                if (!gestureSwitch.isChecked()) {
                    LockUtil.clearPwd(EditActivity.this, account);
                    BusProvider.getInstance().post(new Event.CloseGestureEvent());
                    hideLock("手势密码已关闭");
                } else if (firstPattern == null) {
                    firstPattern = indexs;
                    // The view itself checks the second drawing against the first; a mismatch
                    // comes back as onError.
                    lockView.setmIndexs(indexs);
                    lockView.setStatus(CustomLockView.STATUS_CHECK);
                    showLock("请再次绘制手势密码");
                } else {
                    // Reaching here, the view has already found that indexs equals firstPattern.
                    LockUtil.savePwd(EditActivity.this, account, indexs);
                    BusProvider.getInstance().post(new Event.SetGestureEvent());
                    hideLock("手势密码已设置");
                }
            }

            @Override
            public void onError() {
                if (gestureSwitch.isChecked()) {
                    startSetting("与第一次绘制不一致，请重新绘制");
                } else {
                    onWrongTry();
                }
            }

            @Override
            public void onTooLess() {
                if (gestureSwitch.isChecked()) {
                    showLock("至少连接4个点，请重新绘制");
                } else {
                    onWrongTry();
                }
            }
        });
    }

    private void startSetting(String message) {
        // Clearing it makes the next completed drawing count as the first one again.
        firstPattern = null;
        lockView.setStatus(CustomLockView.STATUS_SET);
        showLock(message);
    }

    private void showLock(String message) {
        tip.setText(message);
        lockView.setVisibility(View.VISIBLE);
    }

    private void hideLock(String message) {
        tip.setText(message);
        lockView.setVisibility(View.GONE);
    }

    private void onWrongTry() {
        // The view has already taken one try off before calling back. With one try left, a wrong
        // pattern brings the count to 0, which drops the pattern and closes the screen.
        int errorTimes = lockView.getErrorTimes();
        if (errorTimes > 0) {
            LockUtil.saveErrorTimes(this, account, errorTimes);
            tip.setText("密码错误，还可以再输入" + errorTimes + "次");
        } else {
            LockUtil.clearPwd(this, account);
            ToastUtil.getInstance().showToast("手势密码错误次数过多，请重新登录");
            setResult(RESULT_OK);
            finish();
        }
    }
}
