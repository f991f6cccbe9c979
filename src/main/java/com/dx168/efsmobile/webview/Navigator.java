/*
 * Routes a parsed Navigation to a screen: navigate switches on its type and either starts an
 * activity, posts a bus event or shows a picture dialog, reading fields such as quoteId, url or
 * tradeAccount from its data object. The article, activity and lotto types go through buildIntent,
 * which picks the page url, the title and the share link before handing them to WebViewActivity.
 * Failures are printed and swallowed, so a malformed request ends with nothing opened. The two
 * IdCard branches cast the context to Activity, so they need an Activity context.
 */
package com.dx168.efsmobile.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.nortevio.data.yg.User;
import com.nortevio.image.file.selector.ImageFileActivity;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.dx168.efsmobile.chat.ChatHelper;
import com.dx168.efsmobile.me.BindPhoneActivity;
import com.dx168.efsmobile.me.Event;
import com.dx168.efsmobile.me.LoginActivity;
import com.dx168.efsmobile.me.RegisterActivity;
import com.dx168.efsmobile.quote.QuoteDetailActivity;
import com.dx168.efsmobile.trade.create.CreateSpecialOrderActivity;
import com.dx168.efsmobile.trade.login.TradeLoginActivity;
import com.dx168.efsmobile.trade.transfer.TransferActivity;
import com.dx168.efsmobile.utils.Util;
import com.dx168.efsmobile.webview.WebViewActivity.DataType;
import com.dx168.efsmobile.webview.model.Share;
import com.dx168.efsmobile.widgets.PictureDialog;
import com.dx168.trade.TradeHelper;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.belromex.library.provider.PageDomain;
import com.belromex.library.provider.pageConfig.PageDomainType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Navigator {
    private static void track(Context context, String dataJson, WebViewActivity.DataType type) {
        String title = getTitle(dataJson);
        HashMap<String, String> param = new HashMap<>();
    }

    /**
     * Returns the "title" field of the JSON text, or an empty string when the text does not parse
     * or has no such key.
     */
    private static String getTitle(String dataJson)  {
        String title = "";
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(dataJson);
            title = jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return title;
    }



    public static void navigate(Navigation navigation, Context context) {
        // This catch-all also covers a null type, which makes the switch throw, as well as a null
        // data object read by a branch and a context that is not an Activity, so none of these
        // cases crashes the caller.
        try {
            Intent intent;
            Log.d("jwjTest","navigate: type = "+ navigation.type);
            switch (navigation.type) {
                case Chat:
                    // Chat is offered only when Util.isShowChat allows it; a logged-out user is
                    // sent to the login screen instead, and the chat is not tracked in that case.
                    if (Util.isShowChat(context)){
                        if (UserHelper.getInstance(context).isLogin()){
                            ChatHelper.getInstance(context).goChat();
                            track(context, navigation.getDataJson(), WebViewActivity.DataType.CHAT);
                        }else {
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            context.startActivity(loginIntent);
                        }
                    }
                    break;
                case OpenAccount:
                    context.startActivity(WebViewActivity.buildOpenAccountIntent(context));
                    break;
                case Live:
                    // The live page address is a template from PageDomain with the current
                    // username substituted for its format placeholder.
                    context.startActivity(WebViewActivity.buildIntent(context,
                            null, DataType.LIVE_TV, String.format(PageDomain.get(PageDomainType.LIVE_PAGE), UserHelper.getInstance(context).getUser().getUsername()),
                            "直播大厅", null));
                    break;
                case Login:
                    intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    break;
                case Register:
                    intent = new Intent(context, RegisterActivity.class);
                    context.startActivity(intent);
                    break;
                case BindPhone:
                    intent = new Intent(context, BindPhoneActivity.class);
                    context.startActivity(intent);
                    break;
                case BackToOpenAccount:
                    break;
                case JumpToHome:
                    BusProvider.getInstance().post(new Event.JumpToHomeEvent());
                    break;
                case IdCardFront:
                    Intent pickImageIntent = new Intent(context, ImageFileActivity.class);
                    pickImageIntent.putExtra("title", "选取正面证件照片");
                    ((Activity) context).startActivityForResult(pickImageIntent, 273);
                    break;
                case IdCardBack:
                    pickImageIntent = new Intent(context, ImageFileActivity.class);
                    pickImageIntent.putExtra("title", "选取背面证件照片");
                    ((Activity) context).startActivityForResult(pickImageIntent, 256);
                    break;
                case Transfer:
                    intent = new Intent(context, TransferActivity.class);
                    context.startActivity(intent);
                    break;
                case BuyBid:
                    try {
                        // A missing quoteId is caught locally; a null data object instead raises
                        // NullPointerException, which only the outer catch absorbs.
                        String quoteId = navigation.data.getString("quoteId");
                        intent = new Intent(context, CreateSpecialOrderActivity.class);
                        intent.putExtra("intent_operation", CreateSpecialOrderActivity.VALUE_OPERATION_BUY);
                        intent.putExtra("intent_quote_id", quoteId);
                        intent.putExtra("intent_is_close", false);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SellBid:
                    try {
                        String quoteId = navigation.data.getString("quoteId");
                        intent = new Intent(context, CreateSpecialOrderActivity.class);
                        intent.putExtra("intent_operation", CreateSpecialOrderActivity.VALUE_OPERATION_SELL);
                        intent.putExtra("intent_quote_id", quoteId);
                        intent.putExtra("intent_is_close", false);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case TradeLogin:
                    //未登录交易时
                    if (!TradeHelper.isTradeLogin()) {
                        if (navigation.data.has("tradeAccount") && !TextUtils.isEmpty(navigation.data.getString("tradeAccount"))) {
                            TalkingDataAppCpa.onRegister(navigation.data.getString("tradeAccount"));
                            MobclickAgent.onEvent(context, "EFS_Register_Success");
                            TCAgent.onEvent(context, "EFS_Register_Success");
                            if (UserHelper.getInstance(context).isLogin()) {
                                User user = UserHelper.getInstance(context).getUser();
                                // An account already stored on the user is kept and not
                                // overwritten; a logged-out user gets the account saved through
                                // TradeHelper instead.
                                if (TextUtils.isEmpty(user.getTradeAccount())) {
                                    user.setTradeAccount(navigation.data.getString("tradeAccount"));
                                    UserHelper.getInstance(context).saveUser(user);
                                }
                            } else {
                                TradeHelper.saveLoginAccount(context, navigation.data.getString("tradeAccount"));
                            }
                        }
                        intent = new Intent(context, TradeLoginActivity.class);
                        // NEW_TASK lets the start work from a non-Activity context, and CLEAR_TOP
                        // reuses an existing TradeLoginActivity by clearing whatever sits above
                        // it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("show_login", true);
                        context.startActivity(intent);
                    }
                    break;
                case Quote:
                    try {
                        String code = navigation.data.getString("quoteId");
                        Intent quoteIntent = new Intent(context, QuoteDetailActivity.class);
                        // The quote id is passed under the extra name category_id, which is the
                        // key QuoteDetailActivity receives it by.
                        quoteIntent.putExtra("category_id", code);
                        context.startActivity(quoteIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Image:
                    try {
                        JSONArray urls = navigation.data.getJSONArray("urls");
                        int index = navigation.data.getInt("index");
                        // isNull is also true when the array is empty, so no dialog opens then; an
                        // index past the end makes getString throw, and the local catch handles
                        // it.
                        if (!urls.isNull(0)){
                            String url = urls.getString(index);
                            new PictureDialog(context).show(url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Java matches the explicit cases first whatever their order, so this branch only
                // receives types not listed, including those placed after it.
                default:
                    try {
                        String url = navigation.data.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            // Every "%s" in the url becomes the username; for example, a url
                            // ending in "?u=%s" with user "abc" opens ending in "?u=abc".
                            context.startActivity(WebViewActivity.buildIntent(context, url.replace("%s", String.valueOf(UserHelper.getInstance(context).getUser().getUsername())), "直播大厅", true,false));
                        }
                    }catch (JSONException e){//是否还有可能是西商显推荐产品的链接
                        // When "url" is missing, the xsxt_url key is tried instead; if that is
                        // missing too, the exception escapes this catch and the outer catch
                        // absorbs it.
                        String url = navigation.data.getString("xsxt_url");
                        if (!TextUtils.isEmpty(url)) {
                            context.startActivity(WebViewActivity.buildIntent(context, url.replace("%s", String.valueOf(UserHelper.getInstance(context).getUser().getUsername())), "直播大厅", true, false));
                        }
                    }
                    break;
                case Article:
                    intent = buildIntent(navigation, context, DataType.ARTICLE);
                    context.startActivity(intent);
                    break;
                case Activity:
                    intent = buildIntent(navigation, context, DataType.ACTIVITY);
                    context.startActivity(intent);
                    break;
                case Lotto:
                    intent = buildIntent(navigation, context, DataType.LOTTO);
                    context.startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when any step throws, for instance when data lacks both url keys or when an
     * Activity request lacks its id; navigate then passes that null to startActivity inside its
     * own catch-all.
     */
    private static Intent buildIntent(Navigation navigation, Context context, DataType type) {
        try {
            String url, title, rawUrl;
            boolean isXsxt = false;
            try {
                url = rawUrl = navigation.data.getString("url");
                // rawUrl keeps the untouched value so the share link can be built without the
                // parameters added here.
                url = UrlUtil.newUrlWithTokenAgentEnv(context, url);
            } catch (JSONException e) {//可能是西商显的推荐产品
                url = rawUrl = navigation.data.getString("xsxt_url");
                // An empty xsxt_url leaves isXsxt false, so the page loads an empty url and still
                // gets a share object with an empty link.
                isXsxt = !TextUtils.isEmpty(url);
                if (isXsxt) {
                    url = UrlUtil.newUrlWithUsername(context, url);
                }
            }
            try {
                title = navigation.data.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing title is not fatal: the page opens with an empty title and the share
                // object gets empty strings for its title and text.
                title = "";
            }
            Parcelable share = null;
            if (!isXsxt) {
                // The shared link is the page without the user's token.
                String linkUrl = rawUrl;
                // Activity pages append the numeric id both to the loaded url and to the share
                // link, and the share link also gets the username, while the token parameters stay
                // only on the loaded url.
                if (navigation.type == NavigationPlace.Activity) {
                    int id = navigation.data.getInt("id");
                    url = UrlUtil.newUrlWithActivityId(context, url, id);
                    linkUrl = UrlUtil.newUrlWithUsername(context, UrlUtil.newUrlWithActivityId(context, rawUrl, id));
                }
                share = new Share(title, title, linkUrl);
            }
            // The whole data object travels along as JSON text, so the web page can read any field
            // the request carried.
            return WebViewActivity.buildIntent(context, navigation.getDataJson(), type, url, title, share);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
