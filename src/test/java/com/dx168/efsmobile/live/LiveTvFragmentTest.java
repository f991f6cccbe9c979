/*
 * Opens the main screen on the live TV tab and checks that its web view loaded the live page from
 * the local server. Then it calls the page's JavaScript bridge directly, as the page would, to
 * check that navigate messages open the login screen for a guest and switch to the home tab.
 */
package com.dx168.efsmobile.live;

import android.content.Intent;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.me.LoginActivity;
import com.nortevio.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTvFragmentTest {

    @Test
    public void liveTabShowsTheLivePageAndOpensTheScreensItNames() throws Exception {
        LocalServers.start();
        // The navigateType extra picks the tab the main screen opens on.
        Intent live = new Intent().putExtra("navigateType", MainActivity.NavigateType.LIVETV);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, live).setup().get();
        ShadowWebView webView = shadowOf((LiveBridgeWebView) activity.findViewById(R.id.web_view));
        String url = webView.getLastLoadedUrl();
        // The dx.localServer property holds the local server's host and port; the url is passed as
        // the message so a failure shows it.
        assertTrue(url, url.startsWith("http://" + System.getProperty("dx.localServer") + "/page/live.html"));
        // Drains the activities the main screen started at launch, so the checks below see only
        // those the bridge starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the main screen opened by itself
        }

        // The bridge object is the one registered under BRIDGE_NAME, so send() acts as a message
        // from the page.
        BridgeWebView.Bridge bridge = (BridgeWebView.Bridge) webView.getJavascriptInterface(BridgeWebView.BRIDGE_NAME);
        // The page's customer service button asks a guest to log in first.
        bridge.send("ytx:navigate", "{\"type\": 0}", "");
        ShadowLooper.idleMainLooper();
        // With nobody logged in, type 0 starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.send("ytx:navigate", "{\"type\": 7}", "");
        ShadowLooper.idleMainLooper();
        // Type 7 selects the home tab.
        assertTrue(activity.findViewById(R.id.iv_index).isSelected());
    }
}
