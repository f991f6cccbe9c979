package com.dx168.efsmobile.trade.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dx168.efsmobile.R;
import com.nortevio.data.yg.IDNum;

/**
 * Resetting a forgotten password: the identity check (ForgetCheckFragment), then the SMS code and
 * the new password (ForgetResetFragment), then the success screen, which closes it.
 */
public class ForgetPasswdActivity extends TitledFragmentActivity {

    @Override
    protected int getTitleRes() {
        return R.string.trade_forget_title;
    }

    @Override
    protected Fragment createFragment() {
        return new ForgetCheckFragment();
    }

    /**
     * The user was found: the code goes to the user's phone.
     */
    public void pushResetPasswordFragment(IDNum idNum) {
        push(new ForgetResetFragment(), ForgetResetFragment.MOBILE_NUMBER, idNum.phone);
    }

    public void pushResetPasswordSucessedFragment(String mobileNumber) {
        push(new ForgetResetSucessedFragment(), ForgetResetSucessedFragment.MOBILE_NUMBER, mobileNumber);
    }

    private void push(Fragment fragment, String key, String mobileNumber) {
        Bundle arguments = new Bundle();
        arguments.putString(key, mobileNumber);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commit();
    }
}
