package com.dx168.efsmobile.me;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void updateCheckTellsThatTheAppIsTheNewest() throws Exception {
        MeTests.session(null, null);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("3.6.0", activity.appVersion.getText().toString());

        activity.findViewById(R.id.btn_upgrade).performClick();
        Waiting.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
