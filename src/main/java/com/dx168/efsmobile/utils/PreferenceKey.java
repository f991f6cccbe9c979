/*
 * Holds only public static final String constants that act as lookup keys, with no methods or
 * shared state, so code that writes a value and code that reads it must use the same constant for
 * the lookup to match. Most values are lower snake_case and a few are dotted names. The string
 * value is what gets matched, not the constant's name. Renaming a constant leaves existing entries
 * reachable, but editing a value makes entries written under the old string invisible to new code.
 */
package com.dx168.efsmobile.utils;

public class PreferenceKey {
    // 默认的key
    public static final String KEY_IS_CHANGED = "is_changed";
    public static final String KEY_SPLASH_SHOWN = "splash_shown";

    /**
     * These values cannot be derived from the constant names and must be matched character for
     * character. KEY_VARIFCODE_TIME and KEY_SET_GESTURE_ERRORTIME use camelCase values, while
     * KEY_BIND_VARIF_TIME's value repeats the key_ prefix.
     */
    public static final String KEY_VARIFCODE_TIME = "varifCodeTime";
    public static final String KEY_BIND_VARIF_TIME = "key_bind_varif_time";
    public static final String KEY_SET_GESTURE_ERRORTIME = "setGestureErrorTime";
    public static final String KEY_FIRST_USE = "first_use";
    public static final String KEY_SET_GESTURE_COOLDOWN = "setGestureCooldown";
    public static final String KEY_LAST_LOGIN_USER_NAME = "last_login_user_name";    // 上次登录用户的名字

    public static final String KEY_CSR_CAN_CALL = "csr_can_call";

    public static final String KEY_RECORD_ID = "record_id";
    public static final String KEY_VOICE_CALL_STATUS = "voice_call_status";
    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_ROOM_TIME = "room_time";
    public static final String KEY_IS_FIRST_INIT_TRADE = "is_first_init_trade";

    public static final String KEY_HAS_NEW_CHAT = "has_new_chat";
    public static final String KEY_HAS_NEW_LIVE_CHAT = "has_new_live_chat";
    public static final String KEY_HAS_NEW_POINT = "has_new_point";
    public static final String KEY_LAUNCH_ACTIVITY = "launch_activity";
    public static final String KEY_LAUNCH_ACTIVITY_TIMES = "launch_activity_times";
    public static final String KEY_CACHE_LAST_BID = "cache_last_bid";
    public static final String KEY_CACHE_LAST_BID_CLOSE_TIMES = "cache_last_bid_close_times";

    /**
     * These five values are dotted names, unlike the snake_case keys above. The value of
     * KEY_DISCOVER_DESCRIPTION does not follow the constant's spelling, so search by the value,
     * not the name, when tracing where an entry is used.
     */
    public static final String KEY_DISCOVER_DESCRIPTION = "efs.discovery.subtitles";// 发现模块描述
    public static final String KEY_SY_HIDE_CHAT = "ssy.common.hideChat";
    public static final String KEY_SY_HIDE_OPEN_ACCOUNT = "ssy.common.hideOpenAccount";
    public static final String KEY_BY_HIDE_CHAT = "bsy.common.hideChat";
    public static final String KEY_BY_HIDE_OPEN_ACCOUNT = "bsy.common.hideOpenAccount";

    public static final String KEY_DX_INVEST_CLASS = "dx.investment.class";  //投顾课程
    public static final String KEY_YG_INVEST_CLASS = "yg.investment.class";  //投顾课程

    public static final String KEY_CSR_INFO = "csr_info";   // 客服信息

    /**
     * KEY_SWITCH_PUSH and KEY_SWITCH_QUOTEPUSH carry the same trailing comment, but their values
     * are distinct, so the two settings are kept under separate entries.
     */
    public static final String KEY_SWITCH_PUSH = "switch_newsPush";   // 推送设置

    public static final String KEY_SWITCH_QUOTEPUSH = "switch_quotePush";   // 推送设置

    public static final String KEY_PHONE_NUMBER = "efs.secretary.callMeBackPhone"; //预约回拨电话

    public static final String KEY_CACHE_DYNAMIC_LIST = "cache_dynamic_list"; //缓存动态列表
    /**
     * This pairs with KEY_CACHE_DYNAMIC_LIST, with the load time kept under its own key. Its value
     * ends in "times" even though the constant name does not.
     */
    public static final String KEY_CACHE_DYNAMIC_LIST_LAST_LOAD_TIME = "cache_dynamic_list_last_load_times";


    public static final String KEY_LAST_TRADE_LOGIN_PLATFORM = "last_trade_login_platform";

    /**
     * This is the only constant named as a prefix, and its value ends with "_". It reads as a stem
     * with more text joined after it rather than as a complete key, and it will not equal any full
     * key it is compared against directly.
     */
    public static final String KEY_QUOTE_GUIDE_SHOWED_PREFIX = "quote_guide_showed_";   // 行情引导

    public static final String KEY_SWITCH_WX_LOGIN = "switch_wx_login";   // 微信登录开关

    public static final String KEY_USER_INFO = "user_info";   // 用户登录后的信息

    public static final String KEY_CACHE_PUBLISHED_ACTIVITIES = "cache_published_activities";   // 已发布活动

    public static final String KEY_GUIDE_HOME_SHOWN = "guide_home_shown";   // 首页引导
    public static final String KEY_GUIDE_EXPERT_SHOWN = "guide_expert_shown";   // 专家点评引导

    public static final String KEY_CHAT_GUIDE_SHOWED = "chat_guide_showed";   // 聊天引导显示
    public static final String KEY_CHAT_LATEST_TIME = "chat_latest_time";   // 聊天最近时间

    public static final String KEY_CACHE_HOME_CALENDAR = "cache_home_calendar"; //缓存首页-财经日历列表
    public static final String KEY_CACHE_HOME_IMPORTEVENT = "cache_home_importevent"; //缓存首页-今日要闻列表
    public static final String KEY_CACHE_HOME_NEWSEXPRESS = "cache_home_newsexpress"; //缓存首页-快讯列表
    public static final String KEY_CACHE_HOME_COLUMN = "cache_home_column"; //缓存首页-专栏文章列表

    /**
     * These values are the KEY_CACHE_HOME_* values with an sp_ prefix, so cache_home_calendar
     * becomes sp_cache_home_calendar and the two groups can never share a string. The last three
     * have no KEY_CACHE_HOME_* counterpart.
     */
    public static final String KEY_SP_HOME_CALENDAR = "sp_cache_home_calendar"; //sp缓存首页-财经日历列表
    public static final String KEY_SP_HOME_IMPORTEVENT = "sp_cache_home_importevent"; //sp缓存首页-今日要闻列表
    public static final String KEY_SP_HOME_NEWSEXPRESS = "sp_cache_home_newsexpress"; //sp缓存首页-快讯列表
    public static final String KEY_SP_HOME_COLUMN = "sp_cache_home_column"; //sp缓存首页-专栏文章列表
    public static final String KEY_SP_HOME_AD = "sp_cache_home_ad"; //sp缓存首页-广告列表
    public static final String KEY_SP_HOME_LIVE = "sp_cache_home_live"; //sp缓存首页-直播
    public static final String KEY_SP_HOME_FINANCIAL = "sp_cache_home_financial"; //sp缓存首页-宝典
    public static final String KEY_USER_SELECTED_QUOTE_CATEGORIES = "user_selected_quote_categories"; //用户选择的行情品种

}
