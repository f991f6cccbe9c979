package com.dx168.efsmobile.application;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * Whether this fragment is the page shown in its ViewPager; the pager's owner sets it.
     */
    protected boolean isVPFragmentShow;

    public void setIsVPFragmentShow(boolean isVPFragmentShow) {
        this.isVPFragmentShow = isVPFragmentShow;
    }

    /**
     * Back was pressed or the title's back tapped: closes the screen. Returns true once handled.
     */
    public boolean handleBack() {
        getActivity().finish();
        return true;
    }

    /**
     * A key event the host hands on; returns true when this fragment consumed it.
     */
    public boolean handleDispatchKeyEvent(KeyEvent event) {
        return false;
    }

    protected void hideSoftKeyboard() {
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }
}
