/*
 * Binds the views of TransferFrament's layout to its fields and connects its click handlers.
 * inject looks up each id in source through the finder, casts the result to the field's type and
 * assigns it. For the four tab views and the four quick-amount views it also installs a
 * DebouncingOnClickListener that forwards the click to onTransferTabClick or onClick. reset nulls
 * every field that inject set, so inject must run before any of these fields are read and reset
 * only after the views are no longer used.
 */
package com.dx168.efsmobile.trade.transfer;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.trade.widget.TradeProgressWidget;

public class TransferFrament$$ViewInjector {
    /**
     * source is the object the finder searches, for example the fragment's root view.
     * findRequiredView fails with an error that quotes the description string when an id is
     * absent, so every id listed here must exist in the layout.
     */
    public static void inject(ButterKnife.Finder finder, final TransferFrament target, Object source) {
        View view;
        // Only the ViewStub is stored here and it is not inflated; the fragment later changes its
        // visibility.
        view = finder.findRequiredView(source, R.id.stub_cover, "field 'stubView'");
        target.stubView = (ViewStub) view;
        view = finder.findRequiredView(source, R.id.progress_widget, "field 'progressWidget'");
        target.progressWidget = (TradeProgressWidget) view;
        view = finder.findRequiredView(source, R.id.btn_transfer_in, "field 'transferInView' and method 'onTransferTabClick'");
        target.transferInView = (TextView) view;
        // The debouncing listener collapses rapid repeated clicks into one call. The click is
        // passed to a single handler that tells the tabs apart by view id.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onTransferTabClick(p0);
                    }
                });
        // This tab shares onTransferTabClick with the other tabs, and the handler's switch on the
        // id picks index 1.
        view = finder.findRequiredView(source, R.id.btn_transfer_out, "field 'transferOutView' and method 'onTransferTabClick'");
        target.transferOutView = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onTransferTabClick(p0);
                    }
                });
        // This is the record tab, and the same handler maps its id to index 2.
        view = finder.findRequiredView(source, R.id.btn_record, "field 'transferRecordView' and method 'onTransferTabClick'");
        target.transferRecordView = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onTransferTabClick(p0);
                    }
                });
        // The cash-record tab keeps its listener even though the fragment hides this view right
        // after inflation.
        view = finder.findRequiredView(source, R.id.btn_cash_record, "field 'cashRecordView' and method 'onTransferTabClick'");
        target.cashRecordView = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onTransferTabClick(p0);
                    }
                });
        // The divider is kept as a plain View, so no cast is needed.
        view = finder.findRequiredView(source, R.id.line_cash_record, "field 'cashRecordLine'");
        target.cashRecordLine = view;
        view = finder.findRequiredView(source, R.id.fl_transfer_content, "field 'flTransferContent'");
        target.flTransferContent = (FrameLayout) view;
        // The quick-amount buttons and the confirm button all share onClick, which switches on the
        // clicked view's id.
        view = finder.findRequiredView(source, R.id.software_number_max, "field 'softwareNumberMax' and method 'onClick'");
        target.softwareNumberMax = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.software_number_five_thousand, "field 'softwareNumberFiveThousand' and method 'onClick'");
        target.softwareNumberFiveThousand = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.software_number_two_thousand, "field 'softwareNumberTwoThousand' and method 'onClick'");
        target.softwareNumberTwoThousand = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.software_btn_sure, "field 'softwareBtnSure' and method 'onClick'");
        target.softwareBtnSure = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // This is the container that the fragment positions above the soft keyboard.
        view = finder.findRequiredView(source, R.id.software_above_layout, "field 'softwareAboveLayout'");
        target.softwareAboveLayout = (LinearLayout) view;
    }

    /**
     * Clears all thirteen fields that inject assigned. The listeners stay attached to the views,
     * but the fragment no longer holds references to them.
     */
    public static void reset(TransferFrament target) {
        target.stubView = null;
        target.progressWidget = null;
        target.transferInView = null;
        target.transferOutView = null;
        target.transferRecordView = null;
        target.cashRecordView = null;
        target.cashRecordLine = null;
        target.flTransferContent = null;
        target.softwareNumberMax = null;
        target.softwareNumberFiveThousand = null;
        target.softwareNumberTwoThousand = null;
        target.softwareBtnSure = null;
        target.softwareAboveLayout = null;
    }
}
