/*
 * Collects static helpers that the app calls for configuration and cached state. Trade limits and
 * the home hint come from Umeng online config params, with fixed fallbacks. Feature switches come
 * from a GlobalSetting parsed from globalSetting.json and held in one static field that all the
 * switch methods share. Build channel values come from manifest meta-data or from entry names
 * inside the installed APK. Several lists are cached as Gson JSON in shared preferences, each
 * written by a save method and read back by a getter using the same file and key. getChatConfig
 * fetches chat credentials through Rx and writes them into the stored user and advisor records.
 */
package com.dx168.efsmobile.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nortevio.data.Bid;
import com.nortevio.data.ColumnResult;
import com.nortevio.data.Csr;
import com.nortevio.data.DxActivity;
import com.nortevio.data.HomeColumnLive;
import com.nortevio.data.ImportantEvent;
import com.nortevio.data.NewsExpress;
import com.nortevio.data.yg.ChatConfigInfo;
import com.nortevio.data.yg.NewFinanceCalendar;
import com.nortevio.data.yg.User;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.config.LocalConfigHelper;
import com.dx168.efsmobile.config.entity.GlobalSetting;
import com.dx168.efsmobile.config.entity.TradeListItem;
import com.dx168.efsmobile.me.Event;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.belromex.library.provider.ApiFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class Util {
    private static final String TAG = "Util";

    /**
     * Process-wide flag held only in memory, so it starts as false again whenever the process
     * restarts.
     */
    private static boolean isShowAddButton = false;

    /**
     * Shared cache of the parsed globalSetting.json. isShowChat reloads it on every call. The
     * other switch methods load it only while it is null, so a failed load is tried again on their
     * next call.
     */
    private static GlobalSetting globalSetting;

    public static boolean getIsShowAddButton() {
        return isShowAddButton;
    }

    public static void setIsShowAddButton(boolean isShowAddButton) {
        Util.isShowAddButton = isShowAddButton;
    }

    private static final String KEY_APP_VERSION = "key_app_version";
    private static final String KEY_WARNING_SETTING_HIDDEN = "efs.warningSetting.hidden";
    private static final String KEY_IS_HIDDEN_CHAT = "efs.secretary.hidden";

    private static final String KEY_EFS_HOME_BOTTOMAD = "efs.home.bottomAd";

    /**
     * Appended to a username to form a per-user key, e.g. username u1 gives
     * u1_open_account_status_suffix.
     */
    private static final String KEY_OPEN_ACCOUNT_STATUS_SUFFIX = "_open_account_status_suffix";

    /**
     * Keys of online config params read by getMaxNum, getMaxBuy and getMaxSell; each is passed to
     * the config agent exactly as written.
     */
    private static final String KEY_TRADE_NUMBER = " efs.trade.maxTradeNum";
    private static final String KEY_TRADE_MAXBUY = "efs.trade.maxBuyable";
    private static final String KEY_TRADE_MAXSELL = " efs.trade.maxSellable";

    /**
     * Parses the online param as an int. When the param is missing or not a number,
     * Integer.valueOf throws, the exception is printed, and the fallback 60000 is returned.
     */
    public static int getMaxNum(Context context) {
        String result = OnlineConfigAgent.getInstance().getConfigParams(context, KEY_TRADE_NUMBER);
        int num = 60000;
        try {
            num = Integer.valueOf(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Same parse-or-fallback pattern as getMaxNum, with a fallback of 10000.
     */
    public static int getMaxBuy(Context context) {
        String result = OnlineConfigAgent.getInstance().getConfigParams(context, KEY_TRADE_MAXBUY);
        int num = 10000;
        try {
            num = Integer.valueOf(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Requests chat credentials with the user's token and union id and delivers the answer on the
     * main thread. The method returns at once and results arrive later through the observer. Any
     * exception thrown while building the request is printed, and no request goes out.
     */
    public static void getChatConfig(final Context context) {
        try {
            String user = UserHelper.getInstance(context).getToken();
            String unionId = UserHelper.getInstance(context).getWeixin().getUnionid();
            ApiFactory.getEasychatApi().getChatConfig(user, unionId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ChatConfigInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The request is not retried here; listeners on the bus get a
                            // GetEasychatErrorEvent instead.
                            BusProvider.getInstance().post(new Event.GetEasychatErrorEvent());
                        }

                        @Override
                        public void onNext(ChatConfigInfo response) {
                            try {
                                // A response that is not successful or carries no data changes
                                // nothing.
                                if (response.isSuccess() && response.data != null) {
                                    User user = UserHelper.getInstance(context).getUser();
                                    user.setHxid(response.data.username);
                                    user.setHxidPwd(response.data.password);
                                    if (response.data.info != null) {
                                        // cusId is updated only when info is present; otherwise
                                        // the stored value is kept.
                                        user.setCusId(response.data.info.cusId);
                                    }
                                    Csr csr = UserHelper.getInstance(context).getCsr();
                                    csr.setHxid(response.data.adviser);
                                    csr.setNickname(response.data.advisername);
                                    // Both records are saved only after every field has been set,
                                    // so an exception in the setters leads to neither save and is
                                    // printed by the catch below.
                                    UserHelper.getInstance(context).saveUser(user);
                                    UserHelper.getInstance(context).saveCsr(csr);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parse-or-fallback pattern as getMaxNum, with a fallback of 10000.
     */
    public static int getMaxSell(Context context) {
        String result = OnlineConfigAgent.getInstance().getConfigParams(context, KEY_TRADE_MAXSELL);
        int num = 10000;
        try {
            num = Integer.valueOf(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Always reloads globalSetting.json and replaces the shared cache, so later calls to the other
     * switch methods see this copy. With no readable config it returns true and leaves the saved
     * preference unchanged.
     */
    public static boolean isShowChat(Context context) {
        boolean show = true;
        globalSetting = LocalConfigHelper.getLocalConfigInfo(context, new TypeToken<GlobalSetting>() {
        }, "globalSetting.json");
        if (globalSetting == null) {
            show = true;
        } else {
            show = globalSetting.efs_secretary_enable;
            //缓存一份到本地
            SharedPreferenceUtil.saveBoolean(context, "key_isShowChat", show);
        }
        return show;
    }

    /**
     * Returns false when no config can be loaded.
     */
    public static boolean isShowDynamic(Context context) {
        if (globalSetting == null) {
            globalSetting = LocalConfigHelper.getLocalConfigInfo(context,
                    new TypeToken<GlobalSetting>() {
                    }, "globalSetting.json");
        }
        return globalSetting == null ? false : globalSetting.getEfs_dynamic_enable();
    }

    /**
     * Returns true when no config can be loaded, so analytics stays on by default.
     */
    public static boolean canTracker(Context context) {
        if (globalSetting == null) {
            globalSetting = LocalConfigHelper.getLocalConfigInfo(context,
                    new TypeToken<GlobalSetting>() {
                    }, "globalSetting.json");
        }
        return globalSetting == null ? true : globalSetting.efs_enable_analytics;
    }

    /**
     * Returns true only when marketAndKey is an element of efs_trade_quotes_yg. A missing config,
     * or a null or empty list, gives false.
     */
    public static boolean canTrade(Context context, String marketAndKey) {
        if (globalSetting == null) {
            globalSetting = LocalConfigHelper.getLocalConfigInfo(context,
                    new TypeToken<GlobalSetting>() {
                    }, "globalSetting.json");
        }
        if (globalSetting == null || globalSetting.efs_trade_quotes_yg == null || globalSetting.efs_trade_quotes_yg.size() == 0) {
            return false;
        }
        return globalSetting.efs_trade_quotes_yg.contains(marketAndKey);
    }

    /**
     * Returns null, not an empty list, for a missing config or a null or empty efs_trade_list, so
     * callers must check for null. The list handed back is the one inside the cached setting, so
     * any change a caller makes to it is seen by later callers.
     */
    public static ArrayList<TradeListItem> getMarketLists(Context context){
        if (globalSetting == null) {
            globalSetting = LocalConfigHelper.getLocalConfigInfo(context,
                    new TypeToken<GlobalSetting>() {
                    }, "globalSetting.json");
        }
        if (globalSetting == null || globalSetting.efs_trade_list == null || globalSetting.efs_trade_list.size() == 0) {
            return null;
        }
        return globalSetting.efs_trade_list;
    }

    public static void setAppVersion(Context context, String version) {
        SharedPreferenceUtil.saveString(context, KEY_APP_VERSION, version);
    }

    /**
     * Returns "0" when no version has ever been saved.
     */
    public static String getAppVersion(Context context) {
        String savedVersion = SharedPreferenceUtil.getString(context, KEY_APP_VERSION, "0");
        return savedVersion;
    }

    /**
     * Returns true when the saved version is older than 3.6.0, including when none was saved: "0"
     * against "3.6.0" gives 0 - 3 = -3 at the first part, so the result is true.
     */
    public static boolean compareIsNewVersion(Context context) {
        String nowVersion = getAppVersion(context);
        String versionOfHideWarningSetting = "3.6.0";
        return compareVersionName(nowVersion, versionOfHideWarningSetting);
    }

    public static boolean isShowWarningSetting(Context context) {
        return false;
    }

    /**
     * Falls back to a fixed built-in hint when the online param is null or empty.
     */
    public static String getHomeBottomHint(Context context) {
        String content = OnlineConfigAgent.getInstance().getConfigParams(context, KEY_EFS_HOME_BOTTOMAD);
        if (TextUtils.isEmpty(content)) {
            content = "开户送3500元白银，赢利可提现";
        }
        return content;
    }

    public static void saveOpenAccountStatus(Context context, String username, int status) {
        SharedPreferenceUtil.saveInt(context, username + KEY_OPEN_ACCOUNT_STATUS_SUFFIX, status);
    }

    /**
     * A result of -1 means no status has ever been saved for this username.
     */
    public static int getOpenAccountStatus(Context context, String username) {
        return SharedPreferenceUtil.getSharedPreference(context).getInt(username + KEY_OPEN_ACCOUNT_STATUS_SUFFIX, -1);
    }

    /**
     * Counts calls per user since the last saveLastBid: it reads the counter (0 when absent), adds
     * one and writes the result back.
     */
    public static void markLastBid(Context context) {
        SharedPreferenceUtil.saveLong(context, getKey(context, "cache_last_bid_close_times"), SharedPreferenceUtil.getSharedPreference(context).getLong(getKey(context, "cache_last_bid_close_times"), 0) + 1);
    }

    public static long getMarkLastBidCount(Context context) {
        return SharedPreferenceUtil.getSharedPreference(context).getLong(getKey(context, "cache_last_bid_close_times"), 0);
    }

    /**
     * Returns null when the current user has no cached bid.
     */
    public static Bid getLastBid(Context context) {
        String json = SharedPreferenceUtil.getSharedPreference(context).getString(getKey(context, "cache_last_bid"), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, Bid.class);
    }

    /**
     * Storing a new bid resets the counter to 0 before the bid is written as JSON.
     */
    public static void saveLastBid(Context context, Bid bid) {
        SharedPreferenceUtil.saveLong(context, getKey(context, "cache_last_bid_close_times"), 0);
        SharedPreferenceUtil.saveString(context, getKey(context, "cache_last_bid"), new Gson().toJson(bid));
    }

    /**
     * Scopes a key to the current user: key cache_last_bid with username u1 gives
     * cache_last_bid_u1. Users with the same username therefore share entries.
     */
    private static String getKey(Context context, String key) {
        return key + "_" + UserHelper.getInstance(context).getUser().getUsername();
    }

    /**
     * Returns 0 when the list has never been saved. This key, like the list key, is not scoped per
     * user.
     */
    public static long getLastLoadDynamicListTime(Context context) {
        return SharedPreferenceUtil.getSharedPreference(context).getLong("cache_dynamic_list_last_load_times", 0);
    }

    /**
     * Records the save time in milliseconds along with the list, so getLastLoadDynamicListTime
     * tells how old the cached list is.
     */
    public static void saveDynamicList(Context context, List<String> results) {
        SharedPreferenceUtil.saveLong(context, "cache_dynamic_list_last_load_times", System.currentTimeMillis());
        SharedPreferenceUtil.saveString(context, "cache_dynamic_list", new Gson().toJson(results));
    }

    /**
     * The TypeToken subclass keeps the element type at runtime, so Gson builds a list of strings.
     * Returns null when nothing is cached.
     */
    public static List<String> getDynamicList(Context context) {
        String json = SharedPreferenceUtil.getSharedPreference(context).getString("cache_dynamic_list", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Written to the default preferences file, which is where getPublishedActivities reads it
     * back.
     */
    public static void savePublishedActivities(Context context, List<DxActivity> results) {
        Gson gson = new Gson();
        SharedPreferenceUtil.saveString(context, "cache_published_activities", gson.toJson(results));
    }

    /**
     * Each home list goes into its own preferences file under one key, and the matching getter
     * below reads that same pair. Any exception from serializing or storing is printed and not
     * passed on.
     */
    public static void saveHomeColumn(Context context, List<ColumnResult> results) {
        try {
            Gson gson = new Gson();
            SharedPreferenceUtil.saveString(context, "sp_cache_home_column", "cache_home_column", gson.toJson(results));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void saveHomeInterNews(Context context, List<ImportantEvent> results) {
        try {
            Gson gson = new Gson();
            SharedPreferenceUtil.saveString(context, "sp_cache_home_importevent", "cache_home_importevent", gson.toJson(results).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void saveHomeNewsExpress(Context context, List<NewsExpress> results) {
        try {
            Gson gson = new Gson();
            SharedPreferenceUtil.saveString(context, "sp_cache_home_newsexpress", "cache_home_newsexpress", gson.toJson(results));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveHomeCalendar(Context context, List<NewFinanceCalendar> results) {
        try {
            Gson gson = new Gson();
            SharedPreferenceUtil.saveString(context, "sp_cache_home_calendar", "cache_home_calendar", gson.toJson(results).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same name for both file and key, and getHomeFinancel reads back that same pair.
     */
    public static void saveHomeFinancel(Context context, ArrayList<ImportantEvent> results) {
        try {
            Gson gson = new Gson();
            SharedPreferenceUtil.saveString(context, "sp_cache_home_financial", "sp_cache_home_financial", gson.toJson(results).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * File and key share one name here as well, matching getHomeAd.
     */
    public static void saveHomeAd(Context context, ArrayList<ImportantEvent> results) {
        try {
            Gson gson = new Gson();
            SharedPreferenceUtil.saveString(context, "sp_cache_home_ad", "sp_cache_home_ad", gson.toJson(results).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * File and key share one name here as well, matching getHomeLive.
     */
    public static void saveHomeLive(Context context, ArrayList<HomeColumnLive> results) {
        try {
            Gson gson = new Gson();
            SharedPreferenceUtil.saveString(context, "sp_cache_home_live", "sp_cache_home_live", gson.toJson(results).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null rather than an empty list when the cache is absent or empty. The TypeToken
     * gives Gson the element type, so it builds ColumnResult objects instead of generic maps.
     */
    public static List<ColumnResult> getHomeColumn(Context context) {
        String json = SharedPreferenceUtil.getSharedPreference(context, "sp_cache_home_column").getString("cache_home_column", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ColumnResult>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Same read pattern as getHomeColumn, using the file and key written by saveHomeInterNews.
     */
    public static List<ImportantEvent> getHomeInterNews(Context context) {
        String json = SharedPreferenceUtil.getSharedPreference(context, "sp_cache_home_importevent").getString("cache_home_importevent", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ImportantEvent>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Same read pattern, using the file and key written by saveHomeNewsExpress.
     */
    public static List<NewsExpress> getHomeNewsExpress(Context context) {
        String json = SharedPreferenceUtil.getSharedPreference(context, "sp_cache_home_newsexpress").getString("cache_home_newsexpress", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<NewsExpress>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Same read pattern, using the file and key written by saveHomeCalendar.
     */
    public static List<NewFinanceCalendar> getHomeCalendar(Context context) {
        String json = SharedPreferenceUtil.getSharedPreference(context, "sp_cache_home_calendar").getString("cache_home_calendar", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<NewFinanceCalendar>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Same read pattern, using the single name written by saveHomeFinancel for both file and key.
     */
    public static ArrayList<ImportantEvent> getHomeFinancel(Context context) {
        String json = SharedPreferenceUtil.getSharedPreference(context, "sp_cache_home_financial").getString("sp_cache_home_financial", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ImportantEvent>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Same read pattern, using the single name written by saveHomeAd.
     */
    public static ArrayList<ImportantEvent> getHomeAd(Context context) {
        String json = SharedPreferenceUtil.getSharedPreference(context, "sp_cache_home_ad").getString("sp_cache_home_ad", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<ImportantEvent>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Same read pattern, using the single name written by saveHomeLive.
     */
    public static ArrayList<HomeColumnLive> getHomeLive(Context context) {
        String json = SharedPreferenceUtil.getSharedPreference(context, "sp_cache_home_live").getString("sp_cache_home_live", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<HomeColumnLive>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Reads from the default preferences file, matching savePublishedActivities; returns null when
     * nothing is cached.
     */
    public static List<DxActivity> getPublishedActivities(Context context) {
        String json = SharedPreferenceUtil.getSharedPreference(context).getString("cache_published_activities", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<DxActivity>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Returns true when A is older than B, compared part by part as integers. For example, "3.5.9"
     * against "3.6.0" stops at the second part with 5 - 6 = -1, so the result is true. Every part
     * must be a decimal number, since Integer.valueOf throws on anything else.
     */
    public static boolean compareVersionName(String versionNameA, String versionNameB) {
        String[] versionArrA = versionNameA.trim().split("\\.");
        String[] versionArrB = versionNameB.trim().split("\\.");
        int minLen = Math.min(versionArrA.length, versionArrB.length);
        int diff = 0;
        // The loop body is empty: the condition both assigns diff and stops at the first part that
        // differs.
        for (int idx = 0; idx < minLen
                && (diff = Integer.valueOf(versionArrA[idx])
                - Integer.valueOf(versionArrB[idx])) == 0; ++idx) {
        }
        // When all the shared parts are equal, the part count decides, so "3.6" against "3.6.0"
        // gives 2 - 3 = -1 and the shorter version counts as older.
        diff = (diff != 0) ? diff : versionArrA.length - versionArrB.length;
        return diff < 0;
    }

    /**
     * Reads the UMENG_CHANNEL manifest meta-data. Any failure, such as an app with no meta-data at
     * all, is printed and gives an empty string.
     */
    public static String getUmengChannel(Context context) {
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 2100 is kept only when the lookup throws; a bundle without SID gives Bundle.getInt's default
     * of 0.
     */
    public static int getSid(Context context) {
        int sid = 2100;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            sid = appInfo.metaData.getInt("SID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sid;
    }

    /**
     * 2960171 is kept only when the lookup throws; a bundle without REFERER gives Bundle.getInt's
     * default of 0.
     */
    public static int getReferer(Context context) {
        int referer = 2960171;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            referer = appInfo.metaData.getInt("REFERER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return referer;
    }

    /**
     * Takes the channel from an entry name inside the installed APK rather than from the manifest.
     * It uses the first entry whose name starts with META-INF/ytxchannel.
     */
    public static int getChannel(Context context) {
        android.content.pm.ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/ytxchannel")) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The name needs at least two underscores: META-INF/ytxchannel_x_42 splits into three
        // parts and yields 42. No match leaves "", which splits into one part and gives 29. The
        // last part must be a decimal integer, because this parse sits outside the try.
        String[] split = ret.split("_");
        if (split == null || split.length < 3) {
            return 29;
        } else {
            return Integer.valueOf(split[split.length - 1]);
        }
    }

    /**
     * Maps the manifest channel DX_03 to Sjqq_1 for ad tracking; every other value passes through
     * unchanged.
     */
    public static String getADTrackingChannel(Context context){
        String channel = getUmengChannel(context);
        switch (channel){
            case "DX_03":
                return "Sjqq_1";
            default:
                return channel;
        }
    }
}
