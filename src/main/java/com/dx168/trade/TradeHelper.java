/*
 * Static store for trade session state. The login token, account, password, login type and
 * token-expired flag live in the "trade" SharedPreferences file, while market status, the fetched
 * online trade config, a bundled default config and the Fund are also cached in static fields.
 * Every write goes through doTransaction, which opens an editor, lets an EditorAction fill it and
 * commits synchronously. Market status and online config reads check the static cache first and
 * fall back to JSON in preferences, filling the cache on success. Quote configs prefer the online
 * config and fall back to the asset default by sid, and login, connection and sign-out calls
 * delegate to the TradeProxy singleton.
 */
package com.dx168.trade;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortevio.tools.FileUtil;
import com.dx168.trade.model.Fund;
import com.dx168.trade.model.MarketStatus;
import com.dx168.trade.model.gg.TradeConfig;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TradeHelper {

    private static final String FILE_NAME = "trade";
    private static final String KEY_MARKET_STATUS = "trade_market_status";
    private static final String KEY_TRADE_LOGIN_TOKEN = "trade_login_token";
    private static final String KEY_TRADE_LOGIN_ACCOUNT = "trade_login_account";
    private static final String KEY_TRADE_LOGIN_ACCOUNT_PWD = "trade_login_account_pwd";
    private static final String KEY_TRADE_CONFIG = "trade_config";
    private static final String KEY_TRADE_LOGIN_TYPE = "key_trade_login_type";
    private static final String KEY_TRADE_LOGIN_TOKEN_IS_EXPIRED = "trade_login_token_is_exipred";
    private static final String KEY_FORGET_ACCOUNT = "key_forget_account";
    private static final String KEY_VARIFY_CODE = "key_varify_code";


    /**
     * Loaded once from a bundled asset on first use; used only when the online config has no entry
     * for a sid.
     */
    private static volatile TradeConfig defaultTradeConfig; //本地交易配置
    /**
     * Set by setOnlineTradeConfig or restored lazily from preferences by loadOnlineTradeConfig.
     */
    private static volatile TradeConfig onlineTradeConfig; //在线交易配置
    private static volatile Fund mFund;
    private static MarketStatus marketStatusCache; //交易所开盘状态缓存

    /**
     * Held only in memory, never written to preferences here; it is "" until setTradePassword
     * runs.
     */
    private static String tradePassword = "";

    public static String getTradePassword() {
        return tradePassword;
    }

    public static void setTradePassword(String tradePassword) {
        TradeHelper.tradePassword = tradePassword;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The cache is assigned inside the editor action, so it updates within doTransaction before
     * the commit. status must be non-null because toJson is called on it.
     */
    public static void saveMarketStatus(Context context, final MarketStatus status) {
        doTransaction(context, new EditorAction() {
            @Override
            public void run(SharedPreferences.Editor editor) {
                editor.putString(KEY_MARKET_STATUS, status.toJson());
                marketStatusCache = status;
            }
        });
    }

    /**
     * The cache is used first. If nothing is stored or the JSON is empty, null is returned and the
     * cache stays empty, so the next call reads preferences again.
     */
    public static MarketStatus getMarketStatus(Context context) {
        if (marketStatusCache != null) {
            return marketStatusCache;
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            String json = sharedPreferences.getString(KEY_MARKET_STATUS, null);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = TradeGsonHelper.getGson();
                marketStatusCache = gson.fromJson(json, MarketStatus.class);
                return marketStatusCache;
            }
        }
        return null;
    }

    /**
     * Overwrites any previous token. This is called by TradeProxy's login listener only on a first
     * login, not on re-login.
     */
    public static void saveLoginToken(Context context, final String token) {
        doTransaction(context, new EditorAction() {
            @Override
            public void run(SharedPreferences.Editor editor) {
                editor.putString(KEY_TRADE_LOGIN_TOKEN, token);
            }
        });
    }

    /**
     * Persists the value under its own key; nothing in the methods shown reads it back.
     */
    public static void saveLoginAccountPwd(Context context, final String pwd) {
        doTransaction(context, new EditorAction() {
            @Override
            public void run(SharedPreferences.Editor editor) {
                editor.putString(KEY_TRADE_LOGIN_ACCOUNT_PWD, pwd);
            }
        });
    }

    public static void saveLoginAccount(Context context, final String account) {
        doTransaction(context, new EditorAction() {
            @Override
            public void run(SharedPreferences.Editor editor) {
                editor.putString(KEY_TRADE_LOGIN_ACCOUNT, account);
            }
        });
    }

    /**
     * The flag feeds isShouldGoToLogin; TradeProxy resets it to false after each successful first
     * login.
     */
    public static void saveTokenIsExpired(Context context, final boolean isExpired) {
        doTransaction(context, new EditorAction() {
            @Override
            public void run(SharedPreferences.Editor editor) {
                editor.putBoolean(KEY_TRADE_LOGIN_TOKEN_IS_EXPIRED, isExpired);
            }
        });
    }

    public static void clearLoginAccount(Context context) {
        doTransaction(context, new EditorAction() {
            @Override
            public void run(SharedPreferences.Editor editor) {
                editor.remove(KEY_TRADE_LOGIN_ACCOUNT);
            }
        });
    }

    /**
     * Removes only the token, exactly like clearLoginToken; account, type and expired flag are
     * left in place.
     */
    public static void clearLoginInfo(Context context) {
        doTransaction(context, new EditorAction() {
            @Override
            public void run(SharedPreferences.Editor editor) {
                editor.remove(KEY_TRADE_LOGIN_TOKEN);
            }
        });
    }

    public static void clearLoginToken(Context context) {
        doTransaction(context, new EditorAction() {
            @Override
            public void run(SharedPreferences.Editor editor) {
                editor.remove(KEY_TRADE_LOGIN_TOKEN);
            }
        });
    }

    /**
     * Defaults to "" when absent, while getLoginAccount defaults to null; callers test both with
     * TextUtils.isEmpty.
     */
    public static String getLoginToken(Context context) {
        SharedPreferences shared = getSharedPreferences(context);
        return shared.getString(KEY_TRADE_LOGIN_TOKEN, "");
    }

    public static String getLoginAccount(Context context) {
        SharedPreferences shared = getSharedPreferences(context);
        return shared.getString(KEY_TRADE_LOGIN_ACCOUNT, null);
    }

    /**
     * Returns 0 when never set; TradeProxy.onLoginSuccess stores 1.
     */
    public static int getLoginType(Context context) {
        SharedPreferences shared = getSharedPreferences(context);
        return shared.getInt(KEY_TRADE_LOGIN_TYPE, 0);
    }

    public static void setLoginType(Context context, int type) {
        final int loginType = type;
        doTransaction(context, new EditorAction() {
            @Override
            public void run(SharedPreferences.Editor editor) {
                editor.putInt(KEY_TRADE_LOGIN_TYPE, loginType);
            }
        });
    }

    public static boolean isTokenExpired(Context context) {
        SharedPreferences shared = getSharedPreferences(context);
        return shared.getBoolean(KEY_TRADE_LOGIN_TOKEN_IS_EXPIRED, false);
    }

    public static boolean isTradeLogin() {
        return TradeProxy.getInstance().isLogin();
    }

    public static boolean isConnected() {
        return TradeProxy.getInstance().isConnected();
    }

    /**
     * True if any one condition holds. For example, token "abc", expired flag false and no stored
     * account gives true because the account is empty.
     */
    public static boolean isShouldGoToLogin(Context context) {
        return TextUtils.isEmpty(getLoginToken(context)) || isTokenExpired(context) || TextUtils.isEmpty(getLoginAccount(context));
    }

    public static boolean hasLoginToken(Context context) {
        return !TextUtils.isEmpty(getLoginToken(context));
    }

    /**
     * The token is removed synchronously first; disconnect then runs on a background thread, so
     * the socket may still be open when this returns. The account stays stored.
     */
    public static void tradeSignOut(Context context) {
        clearLoginToken(context);
        TradeProxy.getInstance().disconnect();
    }

    public static Date parse(String time) {
        return parse(time, "yyyyMMdd");
    }

    /**
     * A null pattern falls back to yyyyMMdd, which expects eight digits of year, month and day. On
     * a ParseException the stack trace is printed and null is returned, so callers must handle
     * null. A new formatter is built per call because SimpleDateFormat is not thread-safe.
     */
    public static Date parse(String time, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern != null ? pattern : "yyyyMMdd");
        Date parseDate = null;
        try {
            parseDate = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseDate;
    }

    /**
     * commit() writes synchronously and its success flag is ignored. Callers on the main thread
     * therefore block for the disk write.
     */
    private static void doTransaction(Context context, EditorAction action) {
        SharedPreferences shared = getSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        action.run(editor);
        editor.commit();
    }

    /**
     * Memory is updated before persisting, so getQuoteConfig sees the new config at once, and a
     * later process restores it from preferences.
     */
    public static void setOnlineTradeConfig(Context context, TradeConfig tradeConfig) {
        onlineTradeConfig = tradeConfig;
        saveTradeConfig(context, tradeConfig);
    }

    public static void setFund(Fund fund) {
        mFund = fund;
    }

    public static Fund getFund() {
        return mFund;
    }

    private static void saveTradeConfig(Context context, final TradeConfig tradeConfig) {
        doTransaction(context, new EditorAction() {
            @Override
            public void run(SharedPreferences.Editor editor) {
                // Serialized with a plain Gson; loadOnlineTradeConfig reads it back with a plain
                // Gson too, so both sides use the same mapping.
                Gson gson = new Gson();
                String json = gson.toJson(tradeConfig);
                editor.putString(KEY_TRADE_CONFIG, json);
            }
        });
    }

    /**
     * Falls back to the bundled default when there is no online config or it has no entry for this
     * sid. The result may still be null if neither has the sid.
     */
    public static TradeConfig.QuoteConfig getQuoteConfig(Context context, String sid) {
        TradeConfig.QuoteConfig quoteConfig = getOnlineQuoteConfig(context, sid);
        if (quoteConfig == null) {
            quoteConfig = getDefaultQuoteConfig(context, sid);
        }
        return quoteConfig;
    }

    private static TradeConfig.QuoteConfig getOnlineQuoteConfig(Context context, String sid) {
        loadOnlineTradeConfig(context);
        return onlineTradeConfig == null ? null : onlineTradeConfig.getQuoteConfig(sid);
    }

    /**
     * Copies the entries into a new list, so callers can change it without touching the cached
     * config. The list is empty when there is no config or its body is null.
     */
    public static List<TradeConfig.QuoteConfig> getQuotes(Context context) {
        TradeConfig tradeConfig = loadOnlineTradeConfig(context);
        List<TradeConfig.QuoteConfig> tradeConfigs = Lists.newArrayList();
        if (tradeConfig != null && tradeConfig.getBody() != null) {
            for (TradeConfig.QuoteConfig quoteConfig : tradeConfig.getBody()) {
                tradeConfigs.add(quoteConfig);
            }
        }
        return tradeConfigs;
    }

    /**
     * Once the cache is non-null, preferences are not read again in this process; only
     * setOnlineTradeConfig replaces it.
     */
    public static TradeConfig loadOnlineTradeConfig(Context context) {
        if (onlineTradeConfig != null) {
            return onlineTradeConfig;
        }
        String json = getSharedPreferences(context).getString(KEY_TRADE_CONFIG, null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            onlineTradeConfig = gson.fromJson(json, TradeConfig.class);
        }
        return onlineTradeConfig;
    }


    /**
     * Depends on the asset parsing to a non-null TradeConfig, since getQuoteConfig is called on it
     * without a null check.
     */
    private static TradeConfig.QuoteConfig getDefaultQuoteConfig(Context context, String sid) {
        loadDefaultTradeConfig(context);
        return defaultTradeConfig.getQuoteConfig(sid);
    }

    /**
     * The asset is read and parsed only while the cache is null; after that every call is a no-op.
     */
    private static void loadDefaultTradeConfig(Context context) {
        if (defaultTradeConfig == null) {
            String json = FileUtil.toStringFromAsset(context, "config/default_trade_config.json");
            Gson gson = new Gson();
            defaultTradeConfig = gson.fromJson(json, TradeConfig.class);
        }
    }

    /**
     * Lets each writer supply only its editor changes while doTransaction handles opening and
     * committing.
     */
    private interface EditorAction {
        void run(SharedPreferences.Editor editor);
    }
}
