/*
 * Lists string constants used as event ids for statistics, grouped by screen in the trailing
 * comments, with no logic beyond an empty public constructor. The header forbids changes because
 * each value is the id itself. Renaming a constant is harmless, but altering a value means the
 * event is reported under a different id.
 */
package com.dx168.efsmobile.utils;

/******
 * 友盟统计事件id,不允许改动，有变化请提前沟通讨论
 * <p/>
 */
public class UmengEventId {


    /*******************************
     * 激活和登录和注册类事件
     *********************************/
    //激活
    public static final String EFS_APP_ABOUT = "EFS_APP_ABOUT";
    //登录
    public static final String EFS_Login="EFS_Login";
    //首页
    //注册
    public static final String EFS_Main_Register="EFS_Main_Register";
    //意见反馈
    public static final String EFS_Main_Feedback="EFS_Main_Feedback";
    //头部立即交易按钮
    public static final String EFS_Main_TradePlan="EFS_Main_TradePlan";
    //画面Bnner领
    public static final String EFS_Main_Banner="EFS_Main_Banner";
    /**
     * Unlike its neighbours, this value is not shaped like an event id. It is the text
     * "Position_", whose trailing underscore makes it read as a stem for a label rather than a
     * complete id.
     */
    public static final String EFS_Main_Banner_Lable="Position_";
    //首页活动页
    public static final String EFS_Main_Finance_More="EFS_Main_Finance_More";
    //行情
    public static final String EFS_JY_YG="EFS_JY_YG";
    public static final String EFS_JY_JG="EFS_JY_JG";
    //交易
    public static final String EFS_Trade_Buy="EFS_Trade_Buy";
    /**
     * Outcome ids are the base id plus _Success or _Failed, so EFS_Trade_Buy gives
     * EFS_Trade_Buy_Success. The transfer ids below keep the same shape.
     */
    public static final String EFS_Trade_Buy_Success="EFS_Trade_Buy_Success";
    public static final String EFS_Trade_Buy_Failed="EFS_Trade_Buy_Failed";
    public static final String EFS_Trade_Sell="EFS_Trade_Sell";
    public static final String EFS_Trade_Sell_Success="EFS_Trade_Sell_Success";
    public static final String EFS_Trade_Sell_Failed="EFS_Trade_Sell_Failed";
    public static final String EFS_Trade_Register_Start="EFS_Trade_Register_Start";
    //用户绑定界面
    public static final String EFS_Register_Success="EFS_Register_Success";
    public static final String EFS_Register_Failed="EFS_Register_Failed";
    //出入金界面
    public static final String EFS_Transfer_In="EFS_Transfer_In";
    public static final String EFS_Transfer_Out="EFS_Transfer_Out";
    public static final String EFS_Transfer_In_Success="EFS_Transfer_In_Success";
    public static final String EFS_Transfer_In_Failed="EFS_Transfer_In_Failed";
    public static final String EFS_Transfer_Out_Success="EFS_Transfer_Out_Success";
    public static final String EFS_Transfer_Out_Failed="EFS_Transfer_Out_Failed";
    //爆仓界面
    public static final String EFS_LIQUIDATION_FAILED="EFS_Liquidation_Failed";
    /**
     * The constant names here are all upper case, but the values use mixed case, as in
     * EFS_Liquidation_Success. The version-update id is the reverse: a mixed-case name with an
     * upper-case value. Anything matching these ids must compare against the values.
     */
    public static final String EFS_LIQUIDATION_SUCCESS="EFS_Liquidation_Success";
    //直播
    public static final String EFS_Tab_Living="EFS_Tab_Living";
    public static final String EFS_EFSService="EFS_EFSService";
    //四个底部TAb按钮
    public static final String EFS_Tab_Main="EFS_Tab_Main";
    public static final String EFS_Tab_Quotation="EFS_Tab_Quotation";//行情
    public static final String EFS_Tab_Trade="EFS_Tab_Trade";
    public static final String EFS_Tab_Discovery="EFS_Tab_Discovery";//发现，CHAT
    public static final String EFS_Tab_Mine="EFS_Tab_Mine";
    //发现tab
    public static final String EFS_Discovery_Beginners="EFS_Discovery_Beginners";
    public static final String EFS_Discovery_FinacialCalendar="EFS_Discovery_FinacialCalendar";
    public static final String EFS_Discovery_ShowLive="EFS_Discovery_ShowLive";
    //版本更新
    public static final String EFS_Udapte_Download="EFS_UPDATE_DOWNLOAD";



    /**
     * From here on the constant names drop the EFS_ prefix while their values keep it, so
     * MAIN_TRADE is EFS_Main_Trade. That value is distinct from EFS_Main_TradePlan above.
     */
    public static final String MAIN_OPENACCOUNT = "EFS_Main_OpenAccount";
    public static final String MAIN_TRADE = "EFS_Main_Trade";
    public static final String MAIN_QUOTATION = "EFS_Main_Quotation";
    public static final String MAIN_LIVE = "EFS_Main_Live";
    public static final String MAIN_GUIDE = "EFS_Main_Guide";
    public static final String MAIN_TRUMPCARD = "EFS_Main_TrumpCard";
    public static final String MAIN_CALENDAR = "EFS_Main_Calendar";
    public static final String MAIN_NEWBIE = "EFS_Main_Newbie";
    public static final String MAIN_ARTICLES = "EFS_Main_Articles";
    public static final String MAIN_ABOUT = "EFS_Main_AboutYRY";

    /**
     * Every member is static, so an instance made with this empty constructor holds nothing, and
     * the constants can be read through the class name.
     */
    public UmengEventId() {
    }
}
