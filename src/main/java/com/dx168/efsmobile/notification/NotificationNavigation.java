/*
 * Turns the intent from a notification click into the array of intents to launch. The public
 * buildIntents reads the NotificationMessage extra, picks a builder by message type and gets back
 * a navigation bundle. That bundle names a target class under launch_activity and stores the
 * target's extras under the class name plus _data. The private buildIntents reads the class names
 * back, can put MainActivity first, and makes one intent per class with its extras. Only the first
 * intent gets FLAG_ACTIVITY_NEW_TASK. One shared instance is created lazily by getInstance.
 */
package com.dx168.efsmobile.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nortevio.notification.NotificationMessage;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.application.DxService;
import com.dx168.efsmobile.application.MainActivity;
import com.dx168.efsmobile.me.feedback.FeedbackActivity;
import com.dx168.efsmobile.quote.QuoteDetailActivity;
import com.dx168.efsmobile.trade.create.CreateOrderActivity;
import com.dx168.efsmobile.trade.create.CreateSpecialOrderActivity;
import com.dx168.efsmobile.trade.holding.HoldingActivity;
import com.dx168.efsmobile.trade.menu.Operation;
import com.dx168.efsmobile.trade.order.OrderActivity;
import com.dx168.efsmobile.webview.WebViewActivity;
import com.dx168.efsmobile.webview.model.WebPlan;
import com.easemob.chat.activity.ChatActivity;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import java.util.ArrayList;
import java.util.List;

public class NotificationNavigation {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile NotificationNavigation notificationNavigation;

    public static NotificationNavigation getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the lock,
        // stops two threads that both saw null from each creating one.
        if (notificationNavigation == null) {
            synchronized (NotificationNavigation.class) {
                if (notificationNavigation == null) {
                    notificationNavigation = new NotificationNavigation();
                }
            }
        }
        return notificationNavigation;
    }

    /**
     * Same as the three-argument form, but without forcing MainActivity to the front.
     */
    public Intent[] buildIntents(Context context, Intent intent) {
        return buildIntents(context, intent, false);
    }

    public Intent[] buildIntents(Context context, Intent intent, boolean isAddMainActivity) {
        // The message is looked up under NotificationMessage's simple class name. When it is
        // absent, the default route opens MainActivity and stores a null message.
        NotificationMessage message = intent.getParcelableExtra(NotificationMessage.class.getSimpleName());
        Bundle navBundle;
        if (message == null) {
            navBundle = initDefaultNavData(message);
        } else {
            // Several types share a builder. The three order types open order creation, the chat
            // group, the warning group and the news pair each share one route, and any unlisted
            // type falls back to MainActivity.
            switch (message.type) {
                case STOP_PROFIT_LOSS_REMIND:
                    navBundle = initHoldingNavData(message);
                    break;
                case STOP_PROFIT_LOSS_ORDER:
                    navBundle = initDelegateOrderNavData(context,message);
                    break;
                case CONDITION_ORDER:
                    navBundle = initDelegateOrderNavData(context,message);
                    break;
                case DELEGATE_ORDER:
                    navBundle = initDelegateOrderNavData(context,message);
                    break;
                case BUY_ORDER:
                    navBundle = initBuyOrderNavData(message);
                    break;
                case SELL_ORDER:
                    navBundle = initSellOrderNavData(message);
                    break;
                case ACTIVITY_STOPPED:
                    navBundle = initActivityStoppedNavData(message);
                    break;
                case STRATEGY:
                    //策略详情
                    navBundle = initStrategyNavData(message,context);
                    break;
                case OPEN_REMIND:
                    //开仓提醒
                    navBundle = initOpenRemindNavData(message,context);
                    break;
                case CHAT_MESSAGE:
                case EMP_BIND_SUCCESS:
                case EMP_SEND_NEWS:
                    navBundle = initChatNavData(message);
                    break;
                case FEEDBACK:
                    navBundle = initFeedbackNavData(message);
                    break;
                case WARNING_REMIND:
                case QKX_WARNING:
                case TAI_JI_LINE_WARNING:
                case BYJZ_INFOMATION:
                case QUOTE_PUSH:
                    //雾凇预警
                    navBundle = initWarningRemindNavData(message);
                    break;
                case LIVE_OPEN:
                    //直播开启
                    navBundle = initLiveNavData(message,context);
                    break;
                case NEWS_MOVE:
                    // NEWS_MOVE only logs here, then takes the ACTIVITY_INFORMATION route.
                    Log.d("devTest","NEWS_MOVE buildIntents: ");
                    // falls through
                case ACTIVITY_INFORMATION:
                    //资讯跳详情
                    navBundle = initImportMessageNavData(message);
                    break;
                default:
                    navBundle = initDefaultNavData(message);
                    break;
            }
        }
        // Every branch assigns navBundle, so the delegate always gets a non-null bundle.
        return buildIntents(context, navBundle, isAddMainActivity);
    }

    /**
     * Opens QuoteDetailActivity with the quote id under category_id and the K-line type under
     * klineType.
     */
    private Bundle initQuotePushNavData(NotificationMessage message) {
        Bundle b = new Bundle();
        b.putString("category_id", message.sid);
        b.putString("klineType",message.klineType);
        return createBundle(QuoteDetailActivity.class.getName(), b);
    }

    /**
     * Targets DxService instead of an activity, and puts is_service=true in the extras next to the
     * message.
     */
    private Bundle initImportMessageNavData(NotificationMessage message) {
        Bundle b = new Bundle();
        b.putParcelable(NotificationMessage.class.getSimpleName(), message);
        b.putBoolean(INTENT_IS_SERVICE,true);
        return createBundle(DxService.class.getName(), b);
    }

    private Bundle initLiveNavData(NotificationMessage message, Context context) {
        // Fills the live-page URL template from PageDomain with the current user's username. Only
        // the extras that WebViewActivity.buildIntent put on its intent are kept.
        Intent intent = WebViewActivity.buildIntent(context, String.format(PageDomain.get(PageDomainType.LIVE_PAGE), UserHelper.getInstance(context).getUser().getUsername()),"直播大厅",true,false);
        return createBundle(WebViewActivity.class.getName(), intent.getExtras());
    }

    private Bundle initWarningRemindNavData(NotificationMessage message) {
        Bundle b = new Bundle();
        b.putString("category_id", message.sid);
        b.putString("klineType",message.klineType);
        return createBundle(QuoteDetailActivity.class.getName(), b);
    }

    /**
     * Both plan routes wrap planId and yieldRate in a WebPlan and keep only the extras of the
     * trade-plan intent.
     */
    private Bundle initOpenRemindNavData(NotificationMessage message, Context context) {
        Intent intent = WebViewActivity.buildTradePlanIntent(new WebPlan(message.planId, message.yieldRate),context);
        return createBundle(WebViewActivity.class.getName(), intent.getExtras());
    }
    private Bundle initStrategyNavData(NotificationMessage message, Context context) {
        WebPlan webPlan = new WebPlan(message.planId,message.yieldRate);
        Intent intent = WebViewActivity.buildTradePlanIntent(webPlan,context);
        return createBundle(WebViewActivity.class.getName(),intent.getExtras());
    }

    private Bundle initActivityStoppedNavData(NotificationMessage message) {
        Bundle b = new Bundle();
        // Opens MainActivity with the INDEX navigate type and a selected index of 1.
        b.putSerializable("navigateType", MainActivity.NavigateType.INDEX);
        b.putSerializable("selected_index", 1);
        return createBundle(MainActivity.class.getName(), b);
    }

    /**
     * The buy and sell routes differ only in the operation value. Both open
     * CreateSpecialOrderActivity as a non-closing order for the message's quote id, with the
     * message stored under that activity's simple name.
     */
    private Bundle initBuyOrderNavData(NotificationMessage message) {
        Bundle b = new Bundle();
        b.putString("intent_operation", Operation.BUY.value);
        b.putString("intent_quote_id", message.sid);
        b.putBoolean("intent_is_close", false);
        b.putParcelable(CreateSpecialOrderActivity.class.getSimpleName(), message);

        return createBundle(CreateSpecialOrderActivity.class.getName(), b);
    }

    private Bundle initSellOrderNavData(NotificationMessage message) {
        Bundle b = new Bundle();
        b.putString("intent_operation", Operation.SELL.value);
        b.putString("intent_quote_id", message.sid);
        b.putBoolean("intent_is_close", false);
        b.putParcelable(CreateSpecialOrderActivity.class.getSimpleName(), message);
        return createBundle(CreateSpecialOrderActivity.class.getName(), b);
    }

    private Bundle initHoldingNavData(NotificationMessage message) {
        // A null bundle is allowed here, because buildIntent skips putExtras when it finds no
        // _data entry.
        return createBundle(HoldingActivity.class.getName(), null);
    }

    private Bundle initDelegateOrderNavData(Context context,NotificationMessage message) {
        // The message is not read. Every order-type notification opens the creation screen with
        // the extras of a BUY intent.
        Intent intent = CreateOrderActivity.buildIntent(context,Operation.BUY);
        return createBundle(CreateOrderActivity.class.getName(), intent.getExtras());
    }

    /**
     * Opens OrderActivity on its today tab and passes the message along.
     */
    private Bundle initCommitOrderNavData(NotificationMessage message) {
        Bundle b = new Bundle();
        b.putInt("tab_index", OrderActivity.TAB_TODAY);
        b.putParcelable(NotificationMessage.class.getSimpleName(), message);
        return createBundle(OrderActivity.class.getName(), b);
    }

    private Bundle initDefaultNavData(NotificationMessage message) {
        Bundle b = new Bundle();
        b.putParcelable(NotificationMessage.class.getSimpleName(), message);
        return createBundle(MainActivity.class.getName(), b);
    }

    private Bundle initChatNavData(NotificationMessage message) {
        Bundle b = new Bundle();
        b.putParcelable(NotificationMessage.class.getSimpleName(), message);
        return createBundle(ChatActivity.class.getName(), b);
    }

    private Bundle initFeedbackNavData(NotificationMessage message) {
        Bundle b = new Bundle();
        b.putParcelable(NotificationMessage.class.getSimpleName(), message);
        return createBundle(FeedbackActivity.class.getName(), b);
    }

    /*
    * 打开带有Bundle的单个页面
    *
    * */
    public static final String SUFFIX_DATA = "_data";
    /**
     * These are the keys of the navigation bundle: launch_activity holds one class name,
     * launch_activities holds a list, and each target's extras sit under its class name followed
     * by _data.
     */
    public static final String INTENT_LAUNCH_ACTIVITY = "launch_activity";
    public static final String INTENT_LAUNCH_ACTIVITIES = "launch_activities";
    public static final String INTENT_IS_SERVICE = "is_service";
    /**
     * For example, with HoldingActivity this stores the full class name under launch_activity and
     * b under that name plus _data.
     */
    private Bundle createBundle(String className, Bundle b) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_LAUNCH_ACTIVITY, className);
        bundle.putBundle(className + SUFFIX_DATA, b);
        return bundle;
    }

    /**
     * Pairs names and bundles by position. listBundles must not be longer than classNames, or
     * get(i) throws, and any name past the end of the bundle list gets no extras.
     */
    private Bundle createBundle(ArrayList<String> classNames, List<Bundle> listBundles) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(NotificationNavigation.INTENT_LAUNCH_ACTIVITIES, classNames);
        for (int i = 0; i < listBundles.size(); i++) {
            bundle.putBundle(classNames.get(i) + NotificationNavigation.SUFFIX_DATA, listBundles.get(i));
        }
        return bundle;
    }

    /**
     * A single launch_activity takes priority over the launch_activities list. When neither is
     * present the result is null, not an empty array.
     */
    private Intent[] buildIntents(Context context, Bundle navBundle, boolean addMainActivity) {
        ArrayList<String> classNames = new ArrayList<>();
        String mainActivity = navBundle.getString(INTENT_LAUNCH_ACTIVITY);
        if (!TextUtils.isEmpty(mainActivity)) {
            classNames.add(mainActivity);
        } else {
            ArrayList<String> list = navBundle.getStringArrayList(INTENT_LAUNCH_ACTIVITIES);
            if (list != null && !list.isEmpty()) {
                classNames.addAll(list);
            }
        }

        Intent[] intents;
        if (classNames.size() == 0) {
            intents = null;
        } else {
            // MainActivity is put first only when requested and not already first, so
            // [HoldingActivity] becomes [MainActivity, HoldingActivity] and a MainActivity target
            // is never doubled.
            if (addMainActivity && !(classNames.get(0).equals(MainActivity.class.getName()))) {
                classNames.add(0, MainActivity.class.getName());
            }
            intents = new Intent[classNames.size()];
            for (int i = 0; i < classNames.size(); i++) {
                Intent intent = buildIntent(context,classNames.get(i),navBundle);
                // Only the first intent carries FLAG_ACTIVITY_NEW_TASK, which lets the array start
                // a task from a non-activity context. The later intents open above it in array
                // order.
                if (i == 0) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intents[i] = intent;
            }
        }
        return intents;
    }

    /**
     * setClassName resolves the class against the context's package. A prepended MainActivity
     * finds no _data bundle and so gets no extras.
     */
    private Intent buildIntent(Context context, String className, Bundle navBundle) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        Bundle extras = navBundle.getBundle(className + NotificationNavigation.SUFFIX_DATA);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
