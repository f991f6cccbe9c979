/*
 * A started Android service that runs app-wide background work. A polling thread watches whether
 * the app is in the background and, once it has been away longer than UserHelper.GESTURE_DURATION
 * for a user with a gesture password, sets UserHelper.needShowGesture and posts ShowGestureEvent
 * on the main thread. onStartCommand opens the article named by a notification extra in
 * WebViewActivity. OperationTypeEvent bus messages carry a bitmask that picks which network loads
 * run; each load saves its result through Util and announces it with an empty event. onDestroy
 * undoes the bus registration made in onCreate and sets stop to end the polling loop.
 */
package com.dx168.efsmobile.application;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.nortevio.data.Bid;
import com.nortevio.data.DXActivities;
import com.nortevio.data.TradePlanResult;
import com.nortevio.data.yg.User;
import com.nortevio.notification.NotificationMessage;
import com.nortevio.notification.NotificationType;
import com.nortevio.tools.AppUtil;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.me.gesturelock.LockUtil;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.UrlUtil;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.webview.model.Share;
import com.squareup.otto.Subscribe;
import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import rx.Observer;

public class DxService extends Service {

    /**
     * Volatile so that the write in onDestroy on the main thread is seen by the polling thread,
     * which reads it on every pass.
     */
    private volatile boolean stop = false;
    /**
     * Bound to the Looper of the thread that builds the service, which Android does on the main
     * thread; used to move bus posts from the polling thread and network callbacks onto it.
     */
    private Handler handler = new Handler();

    /**
     * Posted after a successful dynamic list load; it carries no data, so receivers read the saved
     * list back themselves.
     */
    public static class PublishedDynamicListEvent {

    }

    /**
     * Posted after published activities are saved; like the dynamic list event, it carries no
     * data.
     */
    public static class PublishedActivitiesEvent {

    }

    /**
     * Polls about every 500 ms. backTime holds the moment the app was first seen in the
     * background, and 0 means no interval is being timed.
     */
    private Thread checkAppStatus = new Thread() {
        private long backTime = 0;
        private long frontTime = 0;
        @Override
        public void run() {
            super.run();

            while (!stop) {
                try {
                    if (AppUtil.isAppBackground(getApplicationContext())) {
                        // The first background poll only starts timing, and later polls measure
                        // from that moment.
                        if (backTime == 0) {
                            backTime = System.currentTimeMillis();
                        } else {
                            long tempTime = System.currentTimeMillis();
                            long result = tempTime - backTime;
                            // Fires while the app is still in the background. With polls 500 ms
                            // apart, it fires on the first poll after the gap passes
                            // GESTURE_DURATION.
                            if (result > UserHelper.GESTURE_DURATION) {
                                User user = UserHelper.getInstance(getApplicationContext()).getUser();
                                if (user != null && LockUtil.getPwdStatus(getApplicationContext(),user.getTradeAccount())) {
                                    // 判断时间间隔产生手势
                                    UserHelper.needShowGesture = true;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            BusProvider.getInstance().post(new Event.ShowGestureEvent());
                                        }
                                    });
                                }
                                // Resetting starts a fresh interval on the next background poll,
                                // so the event does not repeat every 500 ms.
                                backTime = 0L;
                            }

                        }
                    } else {
                        // Back in the foreground, this catches a gap that passed the limit between
                        // two polls without a background poll seeing it.
                        frontTime = System.currentTimeMillis();
                        if (backTime > 0) {
                            long result = frontTime - backTime;
                            if (result > UserHelper.GESTURE_DURATION) {
                                User user = UserHelper.getInstance(getApplicationContext()).getUser();
                                if (user != null && LockUtil.getPwdStatus(getApplicationContext(),user.getTradeAccount())) {
                                    // 判断时间间隔产生手势
                                    UserHelper.needShowGesture = true;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            BusProvider.getInstance().post(new Event.ShowGestureEvent());
                                        }
                                    });
                                }

                            }
                            // Reset even when the gap was short, so brief trips to the background
                            // never add up.
                            backTime = 0L;
                        }
                    }
                    // An interrupt only prints its trace; the loop keeps running until stop is
                    // set.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers for OperationTypeEvent, which onOperationTypeEvent receives.
        BusProvider.getInstance().register(this);
        checkAppStatus.start();
        // Loads published activities once at start-up, before any OperationTypeEvent asks for
        // them.
        loadPublishedActivities();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The message is read from an extra keyed by NotificationMessage's simple class name.
            NotificationMessage nm = intent.getParcelableExtra(NotificationMessage.class.getSimpleName());
            if (nm != null) {
                // Removed once read, so a later pass over this same Intent object finds no
                // message.
                intent.removeExtra(NotificationMessage.class.getSimpleName());
                switch (nm.type) {
                    case NEWS_MOVE:
                    case ACTIVITY_INFORMATION:
                        // NEWS_MOVE opens its contentId and ACTIVITY_INFORMATION its detailId; the
                        // switch ignores every other type.
                        loadImportMessageById(nm.type == NotificationType.NEWS_MOVE ? nm.contentId : nm.detailId);
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * type is a bitmask of OperationType ids. For example, 5 (1 | 4) loads published activities
     * and the last bid but not the dynamic list.
     */
    public static class OperationTypeEvent {

        public int type;

        public OperationTypeEvent(int type) {
            this.type = type;
        }
    }

    /**
     * Each id is a distinct bit (1, 2, 4), so ids can be OR-ed into one OperationTypeEvent.type.
     */
    public enum OperationType {
        LOAD_PUBLISHED_ACTIVITIES(1), LOAD_DYMANIC_LIST(1 << 1), LOAD_LAST_BID(1 << 2);

        private int id;

        OperationType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling thread sees this within about one 500 ms sleep and leaves its loop.
        stop = true;
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onOperationTypeEvent(final OperationTypeEvent event) {
        // Posted to the handler so the loads start on the main thread whatever thread posted the
        // event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ((event.type & OperationType.LOAD_PUBLISHED_ACTIVITIES.getId()) != 0) {
                    loadPublishedActivities();
                }
                if ((event.type & OperationType.LOAD_DYMANIC_LIST.getId()) != 0) {
                    loadDynamicList();
                }
                if ((event.type & OperationType.LOAD_LAST_BID.getId()) != 0) {
                    loadLastBid();
                }
            }
        });
    }

    private void loadImportMessageById(int id) {
        // The opened URL carries the token and the user's trade account and type, so it assumes
        // getUser() returns a user here.
        String url = UrlUtil.newUrlWithTokenAgent(this, PageDomain.get(PageDomainType.ARTICLE_URL) + "?env=production")
                + "&id=" + id
                + "&tradeAccount=" + UserHelper.getInstance(DxService.this).getUser().getTradeAccount()
                + "&userType=" + UserHelper.getInstance(DxService.this).getUser().getUserType();
        // The shared link is the article without the user's token.
        String shareUrl = UrlUtil.appendQueryParameter(PageDomain.get(PageDomainType.ARTICLE_URL), "id", String.valueOf(id));
        // Opens the URL as a web page; its share action uses shareUrl, not the token-bearing url.
        Intent intent = WebViewActivity.buildIntent(this, null, WebViewActivity.DataType.WEB, url, "", new Share("", "", shareUrl));
        // NEW_TASK is required because a Service context, not an activity, starts the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void loadLastBid() {
        // Skipped for guests. No schedulers are set, so callbacks run on whatever thread the API
        // emits on.
        if (UserHelper.getInstance(this).isLogin()) {
            ApiFactory.getTradePlanApi().getLastBid()
                    .subscribe(new Observer<TradePlanResult.Result<Bid>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(TradePlanResult.Result<Bid> bidResult) {
                            if (bidResult.isSuccess() && bidResult.data != null) {
                                Bid lastBid = Util.getLastBid(DxService.this);
                                // Saves only when nothing is stored or the id changed, so the same
                                // bid is not written again.
                                if (lastBid == null || lastBid.id != bidResult.data.id) {
                                    Util.saveLastBid(DxService.this, bidResult.data);
                                }
                            }
                        }
                    });
        }
    }

    private void loadDynamicList() {
        long lastLoadTime = Util.getLastLoadDynamicListTime(this);
        long cur = System.currentTimeMillis();
        // Throttles to once per 15 minutes (900000 ms); 0 means never loaded. For example, a load
        // 10 minutes ago skips this call.
        if (lastLoadTime == 0 || (cur - lastLoadTime) > 15 * 60 * 1000) {
            ApiFactory.getTradePlanApi().getDynamicList()
                    .subscribe(new Observer<TradePlanResult.List2Result<String>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(TradePlanResult.List2Result<String> stringList2Result) {
                            // Failures and errors are dropped without retry, and no event is
                            // posted for them.
                            if (stringList2Result.isSuccess()) {
                                Util.saveDynamicList(DxService.this, stringList2Result.data);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BusProvider.getInstance().post(new PublishedDynamicListEvent());
                                    }
                                });
                            }
                        }
                    });
        }
    }

    private void loadPublishedActivities() {
        Observer<DXActivities> subscriber = new Observer<DXActivities>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; nothing is saved or posted.
                Log.d("jwjTest", "getPublishedActivitiesTestError: " + e.toString());
            }

            @Override
            public void onNext(DXActivities articlesResult) {
                // Saves first, then posts, so a receiver reading the stored list gets the new one.
                Util.savePublishedActivities(DxService.this, articlesResult.articles);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BusProvider.getInstance().post(new PublishedActivitiesEvent());
                    }
                });
            }
        };

        // The request depends on the current user's type, so a user must be available when this
        // runs.
        ApiFactory.getTopBannerApi()
                .getPublishedActivities(3, UserHelper.getInstance(this).getUser().getUserType(), 149)
                .subscribe(subscriber);
    }

}
