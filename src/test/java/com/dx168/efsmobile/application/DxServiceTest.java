/*
 * Tests DxService under Robolectric: this test object subscribes on the bus to the gesture-lock
 * event and the published dynamic list event, and collects both in events. Each test logs a user
 * in, registers on the bus, creates the service and waits for an event. The first test makes the
 * app look like a cached background process and moves the clock past UserHelper.GESTURE_DURATION.
 * The second test asks for two loads through a bus event and checks what Util stored from the
 * local servers. stop() undoes the bus registration, the service, the login and the static gesture
 * flag, because static state outlives a test.
 */
package com.dx168.efsmobile.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.me.gesturelock.LockUtil;
import com.dx168.efsmobile.utils.Util;
import com.nortevio.data.yg.User;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DxServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();
    /**
     * Assigned by each test when it creates the service, and destroyed in stop().
     */
    private ServiceController<DxService> service;

    /**
     * Otto delivers to this object only while it is registered; each test registers before
     * creating the service, so events the service posts while starting are caught.
     */
    @Subscribe
    public void onGesture(Event.ShowGestureEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onDynamicList(DxService.PublishedDynamicListEvent event) {
        events.add(event);
    }

    @After
    public void stop() {
        BusProvider.getInstance().unregister(this);
        service.destroy();
        UserHelper.getInstance(app).logout();
        // needShowGesture is static and the first test expects it to become true, so it is reset
        // here to keep it from carrying into later tests.
        UserHelper.needShowGesture = false;
    }

    /**
     * Saves a user with a trade account and a token; the first test stores the gesture pattern
     * under the same account string.
     */
    private void logIn() {
        User user = new User();
        user.setTradeAccount("880001");
        User.Ext ext = new User.Ext();
        ext.setToken("demo-token-1");
        user.setExt(ext);
        UserHelper.getInstance(app).saveUser(user);
    }

    /**
     * The polling thread's clock is the app's (its class is instrumented), so five minutes pass at once.
     */
    @Test
    @Config(instrumentedPackages = "com.dx168.efsmobile.application.DxService$1")
    public void theAppStartsItAndALongStayInTheBackgroundAsksForTheGestureLock() throws Exception {
        // The app starts DxService by itself at launch, so the first recorded service start must
        // be DxService.
        assertEquals(DxService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        logIn();
        LockUtil.savePwd(app, "880001", new int[]{0, 1, 2, 5});
        // A single process with the app's package name and IMPORTANCE_CACHED makes ActivityManager
        // report the app as being in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        BusProvider.getInstance().register(this);
        service = Robolectric.buildService(DxService.class).create();

        // Gives the service's polling thread real time to run before the looper clock is moved.
        Thread.sleep(600);
        // Moves the clock one second past GESTURE_DURATION in a single step; the polling thread
        // reads this same clock because @Config instruments DxService$1.
        ShadowLooper.idleMainLooper(UserHelper.GESTURE_DURATION + 1000, TimeUnit.MILLISECONDS);
        Waiting.until(() -> !events.isEmpty());
        assertTrue(events.get(0) instanceof Event.ShowGestureEvent);
        assertTrue(UserHelper.needShowGesture);
    }

    @Test
    public void refreshesAskedForOnTheBusAreLoadedAndAnnounced() throws Exception {
        LocalServers.start();
        logIn();
        BusProvider.getInstance().register(this);
        service = Robolectric.buildService(DxService.class).create();

        // The ids of the two operations are ORed into one mask, so a single event asks for both
        // loads.
        BusProvider.getInstance().post(new DxService.OperationTypeEvent(
                DxService.OperationType.LOAD_DYMANIC_LIST.getId() | DxService.OperationType.LOAD_LAST_BID.getId()));
        // Both results are needed: an announced event and a last bid stored by Util.
        Waiting.until(() -> !events.isEmpty() && Util.getLastBid(app) != null);
        assertEquals("用户张**加入了白银短线计划", Util.getDynamicList(app).get(0));
        assertEquals(302, Util.getLastBid(app).id);
    }
}
