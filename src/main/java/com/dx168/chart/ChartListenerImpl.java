/*
 * Connects the chart library's ChartListener to a QuoteDetailFragment. Screen turns and line-type
 * changes go straight to the fragment. Open-account and apply-permission both show the call
 * dialog, while bind-phone, register and login start their activities through open(). The rest of
 * the callbacks are left empty, so those chart actions do nothing here.
 */
package com.dx168.chart;

import android.content.Intent;

import com.dx168.efsmobile.me.BindPhoneActivity;
import com.dx168.efsmobile.me.LoginActivity;
import com.dx168.efsmobile.me.RegisterActivity;
import com.dx168.efsmobile.quote.QuoteDetailFragment;
import com.dx168.efsmobile.quote.dialog.MakeCallDialog;
import com.nortevio.chart.ChartFragment;
import com.nortevio.chart.model.LineType;

/**
 * What the quote detail does for its chart: turning the screen, keeping the line type, and the
 * index banner's actions (log in, register, bind the phone, and calling the service line to open
 * an account or apply for an index). Statistics of index changes are not kept.
 */
public class ChartListenerImpl implements ChartFragment.ChartListener {

    /**
     * The fragment may be detached when a callback arrives, so every use of its activity checks
     * for null first.
     */
    private final QuoteDetailFragment fragment;

    public ChartListenerImpl(QuoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void toLandscape(LineType lineType) {
        fragment.changeToLandscape();
    }

    @Override
    public void toPortrait(LineType lineType) {
        fragment.changeToPortrait();
    }

    @Override
    public void onChangeLineType(LineType lineType) {
        // Only the line type's value reaches the fragment.
        fragment.onChangeLineType(lineType.value);
    }

    /**
     * Left empty, so tapping a calendar item on the chart does nothing.
     */
    @Override
    public void onFinanceCalendarClick(String calendarId) {
    }

    @Override
    public void onKLineChangeIndexType(LineType lineType, String currentIndex) {
    }

    @Override
    public void onKLineEnterIndexSetting(LineType lineType, String currentIndex) {
    }

    @Override
    public void onHowUseForQK() {
    }

    @Override
    public void onHowUseForTJ() {
    }

    @Override
    public void onHowUseForQKT() {
    }

    @Override
    public void onHowUseForBY() {
    }

    /**
     * The line type and index are not used; every index gets the same call dialog.
     */
    @Override
    public void onOpenAccount(LineType lineType, String index) {
        callPhone(lineType, index);
    }

    @Override
    public void onApplyPermission(LineType lineType, String index) {
        callPhone(lineType, index);
    }

    @Override
    public void onBindPhone(LineType lineType, String index) {
        open(BindPhoneActivity.class);
    }

    @Override
    public void onRegister(LineType lineType, String index) {
        open(RegisterActivity.class);
    }

    @Override
    public void onLogin(LineType lineType, String index) {
        open(LoginActivity.class);
    }

    /**
     * getActivity() is null while the fragment is detached, and then no dialog appears.
     */
    @Override
    public void callPhone(LineType lineType, String index) {
        if (fragment.getActivity() != null) {
            new MakeCallDialog(fragment.getActivity()).show();
        }
    }

    /**
     * Starts the activity from the fragment with a bare intent and no extras, and does nothing
     * while the fragment is detached.
     */
    private void open(Class<?> activity) {
        if (fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), activity));
        }
    }
}
