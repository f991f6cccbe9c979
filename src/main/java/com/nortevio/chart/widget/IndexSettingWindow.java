/*
 * Wraps an index settings adapter's view in a full-width, focusable popup that closes itself when
 * the adapter reports confirm or cancel. The constructor refreshes the adapter from saved config,
 * installs its view and registers as its observer. Each button callback unregisters before
 * dismissing, so a closed window receives no further callbacks. showAtLocation pins the popup to
 * the parent's top-left corner on screen and stretches it down to the bottom of the display.
 */
package com.nortevio.chart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.nortevio.chart.adapter.IndexSettingBaseAdapter;
import com.nortevio.chart.util.DisplayUtil;

public class IndexSettingWindow extends PopupWindow implements IndexSettingBaseAdapter.IndexSettingObserver{
    private static final String TAG = "IndexSettingWindow";
    private Context context;
    @Override
    public void onConfirmClicked(IndexSettingBaseAdapter indexSettingAdapter) {
        Log.d(TAG, "===click confirm in IndexSettingWindow===");
        indexSettingAdapter.unregisterObserver(this);
        dismiss();
    }

    @Override
    public void onCancelClicked(IndexSettingBaseAdapter indexSettingAdapter) {
        indexSettingAdapter.unregisterObserver(this);
        dismiss();
    }

    public IndexSettingWindow(Context context, IndexSettingBaseAdapter indexSettingAdapter) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        indexSettingAdapter.updateIndexValuesFromConfig();
        setContentView(indexSettingAdapter.getView());
        setOutsideTouchable(true);
        // PopupWindow lets outside taps dismiss the window only when it has a non-null background,
        // so the transparent drawable makes setOutsideTouchable take effect.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        indexSettingAdapter.registerObserver(this);
    }

    public void showAtLocation(View parent) {
        int mWindowHeight;
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (!hasBackKey || !hasHomeKey) {
            getContentView().setPadding(0, 0, 0, 0);
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mWindowHeight = size.y;
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int navigationBarHeight = DisplayUtil.getNavigationBarHeight(context);
        int statusHeight = DisplayUtil.getStatusHeight(context);
        int height = getHeight();
        // The height starts as WRAP_CONTENT, which is negative, so it is always below the space
        // left under the parent; with a 1920 pixel display and the parent at y 1200, the popup
        // becomes 720 pixels tall and covers everything from the parent down.
        if (height < mWindowHeight - location[1]) {
            setHeight(mWindowHeight - location[1]);
        }
        showAtLocation(parent, Gravity.NO_GRAVITY , location[0], location[1]);
    }
}
