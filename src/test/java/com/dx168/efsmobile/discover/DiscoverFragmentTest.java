/*
 * Tests the find tab of MainActivity against the local servers. A user with a phone is saved,
 * MainActivity opens on the FIND tab, and its banner stays hidden until DxService, created
 * afterwards, loads the published activities. Clicks on the first banner page, the school entry
 * and the calendar entry are then matched, in order, against the activities they start. logOut
 * clears the saved user after the test.
 */
package com.dx168.efsmobile.discover;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.discover.calendar.CalendarActivity;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.nortevio.data.yg.User;
import com.nortevio.tools.UserHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserHelper.getInstance(app).logout();
    }

    @Test
    public void findTabShowsTheServersBannersAndItsEntriesOpenTheirPages() throws Exception {
        LocalServers.start();
        User user = new User();
        user.setPhone("13800000001");
        UserHelper.getInstance(app).saveUser(user);
        Intent find = new Intent().putExtra("navigateType", MainActivity.NavigateType.FIND);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, find).setup().get();
        View banner = activity.findViewById(R.id.activity_banner_view);
        // Nothing has loaded yet, so the banner is GONE before the service exists.
        assertEquals(View.GONE, banner.getVisibility());

        // The service loads the published activities when it starts, and the tab shows them.
        ServiceController<DxService> service = Robolectric.buildService(DxService.class).create();
        Waiting.until(() -> banner.getVisibility() == View.VISIBLE);
        // Each call removes the start it returns, so this loop empties the queue and the reads
        // below see only the starts made by the clicks.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the main screen opened by itself
        }
        ViewPager pager = (ViewPager) banner.findViewById(R.id.vp_activity_banner);
        // Runs pending main-looper work before the pager's first child is read.
        ShadowLooper.idleMainLooper();
        pager.getChildAt(0).findViewById(R.id.iv_image).performClick();
        // assertPage matches a prefix only, so anything after the trailing "?" is not checked.
        assertPage(activity, "/page/activity-calendar.html?");

        activity.findViewById(R.id.rl_school).performClick();
        assertPage(activity, "/page/school.html");
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.rl_calendar).performClick();
        // lets the click handlers take clicks again
        ShadowLooper.idleMainLooper();
        // The calendar entry starts CalendarActivity itself rather than a web page.
        assertEquals(CalendarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        service.destroy();
    }

    private static void assertPage(MainActivity activity, String page) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        assertTrue(url, url.startsWith("http://" + System.getProperty("dx.localServer") + page));
    }
}
