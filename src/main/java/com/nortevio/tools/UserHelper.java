package com.nortevio.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortevio.data.Csr;
import com.nortevio.data.HomePopWindowMessage;
import com.nortevio.data.yg.TradeAccount;
import com.nortevio.data.yg.User;
import com.google.gson.Gson;

/**
 * The login session: the user, the customer-service adviser (csr), the WeChat profile and the
 * trade accounts, each kept as JSON in a preferences file of its own, plus per-session flags.
 * logout() clears the whole file.
 */
public class UserHelper {

    /** How long (ms) the app may stay in the background before the gesture lock is asked for. */
    public static final long GESTURE_DURATION = 5 * 60 * 1000;
    /** Flag key: the trade sign page is to be shown before the trade tab. */
    public static final String NEED_SHOW_SIGN = "need_show_sign";
    /** Flag key: the trade login succeeded. */
    public static final String SUCCESS = "trade_login_success";

    /** Set when the gesture lock is due and cleared once it was shown; process memory only. */
    public static boolean needShowGesture;
    /** The home pop-up message loaded at launch whose image is ready. */
    public static HomePopWindowMessage message;
    /** The last known transferable funds, shown as a hint until fresh figures arrive. */
    public static double enableMoney;

    private static final String PREFS_NAME = "user_helper";
    private static final String KEY_USER = "user";
    private static final String KEY_CSR = "csr";
    private static final String KEY_WEIXIN = "weixin";
    private static final String KEY_TRADE_ACCOUNT = "trade_account";
    private static final String KEY_BROKER_CODE = "broker_code";

    private static UserHelper instance;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private UserHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Logged in with an account or with WeChat.
     */
    public boolean isLogin() {
        return hasUser() || hasWeixin();
    }

    public boolean hasUser() {
        return preferences.contains(KEY_USER);
    }

    /**
     * The stored user, or an empty User (user type 0, no trade account) when there is none, so
     * it is never null. Changes take effect through saveUser.
     */
    public User getUser() {
        User user = read(KEY_USER, User.class);
        return user == null ? new User() : user;
    }

    public void saveUser(User user) {
        write(KEY_USER, user);
    }

    public void updateUserImage(String url) {
        User user = getUser();
        user.setImgUrl(url);
        saveUser(user);
    }

    /**
     * The session token the login response put into the user's ext; null when logged out.
     */
    public String getToken() {
        return getUser().getExt().getToken();
    }

    public boolean hasPhone() {
        return getUser().hasPhone();
    }

    /**
     * True when the user carries a trade account.
     */
    public boolean isTradeAccount() {
        return !TextUtils.isEmpty(getUser().getTradeAccount());
    }

    /** Same test as isTradeAccount. */
    public boolean hasTradeAccount() {
        return isTradeAccount();
    }

    /** Same test as isTradeAccount: an opened account is a trade account. */
    public boolean hasOpenAccount() {
        return isTradeAccount();
    }

    /**
     * The stored trade accounts, or null when none were stored.
     */
    public TradeAccount getTradeAccount() {
        return read(KEY_TRADE_ACCOUNT, TradeAccount.class);
    }

    /**
     * The stored adviser, or an empty Csr when there is none.
     */
    public Csr getCsr() {
        Csr csr = read(KEY_CSR, Csr.class);
        return csr == null ? new Csr() : csr;
    }

    public void saveCsr(Csr csr) {
        write(KEY_CSR, csr);
    }

    public boolean hasWeixin() {
        return preferences.contains(KEY_WEIXIN);
    }

    /**
     * The WeChat profile of a WeChat login, or an empty one when there is none.
     */
    public Weixin getWeixin() {
        Weixin weixin = read(KEY_WEIXIN, Weixin.class);
        return weixin == null ? new Weixin() : weixin;
    }

    public void saveWeixin(Weixin weixin) {
        write(KEY_WEIXIN, weixin);
    }

    /**
     * The broker's referral code stored with the login, or "" when there is none.
     */
    public String getBrokerCode() {
        return preferences.getString(KEY_BROKER_CODE, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Forgets the whole session: user, adviser, WeChat profile, trade accounts and flags.
     */
    public void logout() {
        preferences.edit().clear().apply();
    }

    private <T> T read(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    private void write(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * A WeChat user profile as WeChat's user-info response names its fields.
     */
    public static class Weixin {
        private String unionid;
        private String nickname;
        private String headimgurl;

        public String getUnionid() {
            return unionid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
