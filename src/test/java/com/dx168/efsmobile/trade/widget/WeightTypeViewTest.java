/*
 * Shows a WeightTypeView popup with three weights and the unit "手" over a bare Activity. It lays
 * the content out by hand so the RecyclerView binds its rows, then taps the second row. It checks
 * the index the listener got, the row colours, and that the popup closed.
 */
package com.dx168.efsmobile.trade.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dx168.efsmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeightTypeViewTest {

    @Test
    public void tapSelectsTheItemRecoloursTheRowsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeightTypeView view = new WeightTypeView(activity, Arrays.asList("1", "5", "10"), "手");
        // Starts at -1, so a listener that never fires fails the index check.
        AtomicInteger selected = new AtomicInteger(-1);
        view.setOnTypeSelectListener(selected::set);
        view.showAtDropDownLeft(activity.getWindow().getDecorView());
        assertTrue(view.isShowing());

        View content = view.getContentView();
        // Measures and lays out the content within 1000×200. A RecyclerView attaches its rows only
        // during layout.
        content.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        RecyclerView list = (RecyclerView) content.findViewById(R.id.rv_weight_type);
        assertEquals(3, list.getChildCount());
        TextView second = (TextView) list.getChildAt(1).findViewById(R.id.tv_weight_type);
        // Each row shows the weight followed by the unit, so "5" reads "5手".
        assertEquals("5手", second.getText().toString());

        second.performClick();

        // The listener receives the tapped position: 1 for the second of three.
        assertEquals(1, selected.get());
        int red = activity.getResources().getColor(R.color.profit_loss_red);
        int white = activity.getResources().getColor(android.R.color.white);
        assertEquals(red, second.getCurrentTextColor());
        // Only the selected row turns red; the first stays white.
        assertEquals(white, ((TextView) list.getChildAt(0).findViewById(R.id.tv_weight_type)).getCurrentTextColor());
        assertFalse(view.isShowing());
    }
}
