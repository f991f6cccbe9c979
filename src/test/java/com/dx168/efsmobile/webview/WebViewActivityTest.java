/*
 * Opens a banner activity from the content server in WebViewActivity and checks that the page's
 * close call ends the screen. The test takes the first published article from the banner API and
 * builds the screen from it. It checks that the loaded URL points at the local server's
 * activity-calendar page with a query string. It then reads that page over HTTP, sends the same
 * call through the bridge, and checks that the activity is finishing.
 */
package com.dx168.efsmobile.webview;

import android.content.Intent;

import com.belromex.library.provider.ApiFactory;
import com.nortevio.data.DxActivity;
import com.nortevio.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import localserver.LocalServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void bannerPageOpensFromTheContentServerAndItsCloseCallReachesTheHandler() throws Exception {
        LocalServers.start();
        DxActivity banner = ApiFactory.getTopBannerApi().getPublishedActivities(3, 0, 149).toBlocking().first().articles.get(0);
        Intent intent = WebViewActivity.buildDXActivityIntent(banner, RuntimeEnvironment.getApplication());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        ShadowWebView webView = shadowOf(activity.webView);
        String url = webView.getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + System.getProperty("dx.localServer") + "/page/activity-calendar.html?"));
        String page;
        // Fetching the served page confirms it really issues the ytx:destroy call that the bridge
        // send below imitates.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("ytxBridge.send('ytx:destroy', '', '')"));

        ((BridgeWebView.Bridge) webView.getJavascriptInterface(BridgeWebView.BRIDGE_NAME)).send("ytx:destroy", "", "");
        // Running the main looper lets the handler act on the message before isFinishing is read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
