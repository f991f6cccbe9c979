/*
 * Drives the page's bridge navigation messages against a WebViewActivity showing the local
 * server's article page, and checks which screen each message starts. openArticle starts the local
 * servers and builds the activity. navigate hands a JSON navigation to the page's bridge interface
 * and runs the main looper, so any resulting startActivity is recorded before the caller checks.
 * One test walks a table of navigation types to expected activity classes; the other follows the
 * picture navigation through the picker result to the upload and its progress display.
 */
package com.dx168.efsmobile.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.me.BindPhoneActivity;
import com.dx168.efsmobile.me.LoginActivity;
import com.dx168.efsmobile.me.RegisterActivity;
import com.dx168.efsmobile.quote.QuoteDetailActivity;
import com.dx168.efsmobile.trade.create.CreateSpecialOrderActivity;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.trade.transfer.TransferActivity;
import com.dx168.trade.TradeHelper;
import com.nortevio.image.file.selector.ImageFileActivity;
import com.nortevio.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    /**
     * The page address comes from the dx.localServer system property. Robolectric's setup takes
     * the activity through create, start and resume before it is returned.
     */
    private WebViewActivity openArticle() throws Exception {
        LocalServers.start();
        Intent intent = WebViewActivity.buildIntent(RuntimeEnvironment.getApplication(),
                "http://" + System.getProperty("dx.localServer") + "/page/article.html", "资讯详情", false);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static void navigate(WebViewActivity activity, String navigation) {
        // Sends through the same JavaScript interface the page calls, so the message takes the
        // activity's own handling path. Idling the main looper runs what that handling posted.
        BridgeWebView.Bridge bridge = (BridgeWebView.Bridge) shadowOf(activity.webView).getJavascriptInterface(BridgeWebView.BRIDGE_NAME);
        bridge.send("ytx:navigate", navigation, "");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachNavigationOfThePageOpensItsScreen() throws Exception {
        WebViewActivity activity = openArticle();
        // the trade login is asked for while no trade account is logged in
        TradeHelper.tradeSignOut(activity);
        // Waits until isTradeLogin reports the sign-out, so the table's type 13 row runs with no
        // trade account logged in.
        Waiting.until(() -> !TradeHelper.isTradeLogin());
        // Each row pairs a navigation JSON with the activity class it must start. Types 1 and 16
        // both open WebViewActivity; type 16 passes an explicit url and title.
        Object[][] screens = {
                // the article page's own button
                {"{type: 14, detail: {quoteId: 'AG'}}", QuoteDetailActivity.class},
                {"{type: 3}", LoginActivity.class},
                {"{type: 4}", RegisterActivity.class},
                {"{type: 5}", BindPhoneActivity.class},
                {"{type: 10}", TransferActivity.class},
                {"{type: 12, detail: {quoteId: 'AG'}}", CreateSpecialOrderActivity.class},
                {"{type: 13, detail: {tradeAccount: '880001'}}", TradeLoginActivity.class},
                {"{type: 1}", WebViewActivity.class},
                {"{type: 16, detail: {url: 'http://localserver/page/article.html', title: '资讯详情'}}", WebViewActivity.class},
        };
        for (Object[] screen : screens) {
            navigate(activity, (String) screen[0]);
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // intent started by this row. The JSON is the failure message, which names the failing
            // row.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals((String) screen[0], ((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
        }
        // The type 13 row's tradeAccount is what getLoginAccount returns afterwards.
        assertEquals("880001", TradeHelper.getLoginAccount(activity));
    }

    @Test
    public void anIdCardPictureChosenForThePageIsUploaded() throws Exception {
        WebViewActivity activity = openArticle();
        // Type 8 starts the image picker for a result rather than as a plain activity.
        navigate(activity, "{type: 8}");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageFileActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The picture is 2048 zero bytes. Only its path and file name are checked later, not its
        // content.
        File picture = File.createTempFile("id-card", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[2048]);
        }
        // Handing back the picker's own intent with the file path under EXTRA_PATH stands in for
        // the picker. The upload starts from this result, so the progress container is visible
        // right away.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(ImageFileActivity.EXTRA_PATH, picture.getPath()));
        assertEquals(View.VISIBLE, activity.uploadProgressContainer.getVisibility());
        // Waits for the upload's success toast. After it, the container is hidden and the text
        // shows the final 100 percent.
        Waiting.until(() -> "证件照片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.uploadProgressContainer.getVisibility());
        assertEquals("正在上传 100%", activity.progressTextView.getText().toString());
        // The last request the local server received must be the attachment upload, and it must
        // carry the temp file's name.
        String upload = LocalServers.received().get(LocalServers.received().size() - 1);
        assertTrue(upload.startsWith("/cgi-bin/upload/attachment ") && upload.contains(picture.getName()));
    }
}
