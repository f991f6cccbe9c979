/*
 * Checks the gesture lock on the edit screen by drawing on the lock view with synthetic touch
 * events. Turning the switch on needs the pattern drawn twice to save it under the session's trade
 * account. Turning the switch off needs the pattern checked first, and a wrong pattern shows the
 * tries left.
 */
package com.dx168.efsmobile.me;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.dx168.efsmobile.me.gesturelock.CustomLockView;
import com.dx168.efsmobile.me.gesturelock.LockUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @After
    public void close() {
        MeTests.close();
    }

    /**
     * Top row left to right, then the middle of the right column.
     */
    private static final int[] PATTERN = {0, 1, 2, 5};

    @Test
    public void gestureIsSetTwiceThenCheckedBeforeItIsTurnedOff() throws Exception {
        // The gesture is stored under this session's trade account, 880001, which the checks below
        // read.
        MeTests.session("{\"username\":\"demo\",\"tradeAccount\":\"880001\",\"ext\":{\"token\":\"demo-token-1\"}}");
        EditActivity activity = MeTests.open(EditActivity.class, null);

        // Turning the switch on starts setting a gesture, which must be drawn twice.
        activity.gestureSwitch.setChecked(true);
        draw(activity.lockView, PATTERN);
        assertEquals("请再次绘制手势密码", activity.tip.getText().toString());
        draw(activity.lockView, PATTERN);
        assertEquals("手势密码已设置", activity.tip.getText().toString());
        assertArrayEquals(PATTERN, LockUtil.getPwd(RuntimeEnvironment.getApplication(), "880001"));

        activity.gestureSwitch.setChecked(false);
        // Down the left column, then one step right: a pattern other than the saved one.
        draw(activity.lockView, 0, 3, 6, 7);
        assertEquals("密码错误，还可以再输入4次", activity.tip.getText().toString());
        draw(activity.lockView, PATTERN);
        assertEquals("手势密码已关闭", activity.tip.getText().toString());
        assertFalse(LockUtil.getPwdStatus(RuntimeEnvironment.getApplication(), "880001"));
    }

    /**
     * Drags a finger across the points, numbered 0 to 8 row by row.
     */
    private static void draw(CustomLockView view, int... points) {
        // Runs work left on the main looper by the last gesture or layout before the view's size
        // is read.
        ShadowLooper.idleMainLooper();
        // Each of the three rows and columns gets a third of the shorter side.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point presses, the last releases and the points between move; a one-point
            // pattern sends only a press.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Point 5 gives column 5 % 3 = 2, offset +1 cell right of centre, and row 5 / 3 = 1,
            // offset 0; point 0 is one cell left and one cell up.
            float x = view.getWidth() / 2f + (points[i] % 3 - 1) * cell;
            float y = view.getHeight() / 2f + (points[i] / 3 - 1) * cell;
            // All events share the down time, and each is 1 ms after the previous one.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, x, y, 0));
        }
    }
}
