/*
 * Drives NotificationReceiver.onReceive with one fixed message per type and checks which
 * activities it starts, as recorded by the application's Robolectric shadow. With no screen of the
 * app in front, each type starts its own screen and MainActivity; a news article goes through
 * DxService instead. The news type puts MainActivity on a given Home news tab, both when
 * MainActivity is started with it and when the intent reaches a running one. With MainActivity in
 * front, the message shows in a dialog, and only its confirm button starts the screen.
 */
package com.dx168.efsmobile.notification;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.application.BaseActivity;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.me.feedback.FeedbackActivity;
import com.dx168.efsmobile.quote.QuoteDetailActivity;
import com.dx168.efsmobile.trade.create.CreateOrderActivity;
import com.dx168.efsmobile.trade.create.CreateSpecialOrderActivity;
import com.dx168.efsmobile.trade.holding.HoldingActivity;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.easemob.chat.activity.ChatActivity;
import com.nortevio.notification.NotificationMessage;
import com.nortevio.notification.NotificationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    /**
     * The receiver is handed this application as its context, and every started activity and
     * service is read back from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the intent the receiver reads: a NotificationMessage under the extra named by its
     * simple class name. Its sid and contentId 201 reappear in the asserts, as the quote screen's
     * category_id and as "&id=201&" in the article url.
     */
    private static Intent notification(NotificationType type) {
        NotificationMessage message = new NotificationMessage();
        message.type = type;
        message.title = "白银预警";
        message.text = "白银突破4500";
        message.sid = "PMEC.AG";
        message.contentId = 201;
        message.planId = 7;
        return new Intent().putExtra(NotificationMessage.class.getSimpleName(), message);
    }

    /**
     * The screen each notification type opens, with the main screen below it, when the app is in
     * the background.
     */
    @Test
    public void eachTypeOpensItsScreenAboveTheMainScreen() throws Exception {
        LocalServers.start();
        // No screen of the app is in front once the last one shown goes.
        Robolectric.buildActivity(BaseActivity.class).setup().pause().stop().destroy();
        // Each row holds a target activity class followed by the notification types expected to
        // open it. The loop sends every type in turn and expects two starts, the target and then
        // MainActivity, with the type's name as the failure message.
        Object[][] screens = {
                {HoldingActivity.class, NotificationType.STOP_PROFIT_LOSS_REMIND},
                {CreateOrderActivity.class, NotificationType.STOP_PROFIT_LOSS_ORDER, NotificationType.CONDITION_ORDER, NotificationType.DELEGATE_ORDER},
                {CreateSpecialOrderActivity.class, NotificationType.BUY_ORDER, NotificationType.SELL_ORDER},
                {WebViewActivity.class, NotificationType.STRATEGY, NotificationType.OPEN_REMIND, NotificationType.LIVE_OPEN},
                {ChatActivity.class, NotificationType.CHAT_MESSAGE, NotificationType.EMP_BIND_SUCCESS, NotificationType.EMP_SEND_NEWS},
                {FeedbackActivity.class, NotificationType.FEEDBACK},
                {QuoteDetailActivity.class, NotificationType.WARNING_REMIND, NotificationType.QKX_WARNING,
                        NotificationType.TAI_JI_LINE_WARNING, NotificationType.BYJZ_INFOMATION, NotificationType.QUOTE_PUSH},
        };
        for (Object[] screen : screens) {
            // Copying from index 1 skips the activity class at index 0, leaving only the types.
            for (Object type : Arrays.copyOfRange(screen, 1, screen.length)) {
                new NotificationReceiver().onReceive(app, notification((NotificationType) type));
                assertEquals(type.toString(), ((Class<?>) screen[0]).getName(), next().getComponent().getClassName());
                assertEquals(type.toString(), MainActivity.class.getName(), next().getComponent().getClassName());
            }
        }

        // An article opens through DxService, with the notification's article id.
        shadowOf(app).clearStartedServices();
        // The started services were just cleared, so getNextStartedService below returns the one
        // this notification starts. MainActivity is its only direct activity start.
        new NotificationReceiver().onReceive(app, notification(NotificationType.NEWS_MOVE));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());
        Intent service = shadowOf(app).getNextStartedService();
        // The recorded service intent is replayed into a real DxService through Robolectric's
        // service controller, and the activity that service starts is read from its own shadow.
        DxService dxService = Robolectric.buildService(DxService.class, service).create().startCommand(0, 1).get();
        Intent article = shadowOf(dxService).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        // The url is passed as the failure message. Both ampersands make "&id=201&" match
        // contentId 201 as a whole parameter between two others.
        assertTrue(article.getStringExtra("url"), article.getStringExtra("url").contains("&id=201&"));
    }

    /**
     * The news notification shows the Home tab on its second news tab: in the main screen it
     * starts, and in one already running on another tab that it reaches as a new intent.
     */
    @Test
    public void theNewsNotificationShowsHomesColumnTab() throws Exception {
        LocalServers.start();
        Robolectric.buildActivity(BaseActivity.class).setup().pause().stop().destroy();
        // This type starts exactly one activity. Its intent is reused twice below: to build a
        // fresh MainActivity and as a new intent for a running one.
        new NotificationReceiver().onReceive(app, notification(NotificationType.ACTIVITY_STOPPED));
        Intent news = next();
        assertNull(next());
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, news).setup();
        assertEquals("百家专栏", homeNewsTab(started.get()));
        started.pause().stop().destroy();

        // The running MainActivity is first moved to the Me tab, so the new intent has to switch
        // it back to Home and select the news tab.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        running.get().findViewById(R.id.iv_me).performClick();
        // Idling lets the tab switch posted by the click finish before the new intent arrives.
        ShadowLooper.idleMainLooper();
        running.newIntent(news);
        assertEquals("百家专栏", homeNewsTab(running.get()));
        running.pause().stop().destroy();
    }

    /**
     * The title of the news tab shown on the Home tab, which is to be the tab shown.
     */
    private static String homeNewsTab(MainActivity main) {
        // Pending main-thread work runs first, so fragment changes and pager moves caused by the
        // intent are applied before the Home fragment is looked up by its INDEX tag.
        ShadowLooper.idleMainLooper();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainActivity.NavigateType.INDEX.name());
        assertFalse(home.isHidden());
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.vp_tab_main);
        return pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
    }

    @Test
    public void inFrontItShowsInADialogWhoseConfirmOpensItsScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Starting MainActivity may start other activities on its own. Draining them here leaves
        // only what the notification starts to be read afterwards.
        while (next() != null) {
            // what the main screen opened by itself
        }

        // With MainActivity in front, nothing may start until the dialog's confirm is tapped, as
        // the null check below asserts.
        new NotificationReceiver().onReceive(app, notification(NotificationType.WARNING_REMIND));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("白银预警", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("白银突破4500", ((TextView) dialog.findViewById(R.id.tv_notification_text)).getText().toString());
        assertNull(next());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Running the main looper lets the work posted by the click finish before the dialog and
        // the started screen are checked.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        Intent quote = next();
        assertEquals(QuoteDetailActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("PMEC.AG", quote.getStringExtra("category_id"));
        controller.pause().stop().destroy();
    }

    /**
     * Consumes one activity start recorded on the application's shadow, or returns null once none
     * is left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }
}
