package com.dx168.efsmobile.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.belromex.library.provider.Domain;
import com.nortevio.tools.UserHelper;

/**
 * Builds the URLs of the app's web pages: the page's own URL with the query parameters that tell
 * the page who the user is (token, agent, user name) and what it shows.
 */
public class UrlUtil {

    /**
     * url with name=value added to its query; an empty value adds nothing.
     */
    public static String appendQueryParameter(String url, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(name, value).build().toString();
    }

    /**
     * url with the logged-in user's token.
     */
    public static String addTokenQueryString(Context context, String url) {
        return appendQueryParameter(url, "token", UserHelper.getInstance(context).getToken());
    }

    /**
     * url with the user's token and agent (broker code).
     */
    public static String newUrlWithTokenAgent(Context context, String url) {
        return appendQueryParameter(addTokenQueryString(context, url), "agent",
                UserHelper.getInstance(context).getBrokerCode());
    }

    /**
     * url with the user's token and agent and the environment the app runs in.
     */
    public static String newUrlWithTokenAgentEnv(Context context, String url) {
        return appendQueryParameter(newUrlWithTokenAgent(context, url), "env", Domain.isDebug() ? "test" : "production");
    }

    public static String newUrlWithUsername(Context context, String url) {
        return appendQueryParameter(url, "username", UserHelper.getInstance(context).getUser().getUsername());
    }

    public static String newUrlWithActivityId(Context context, String url, int id) {
        return appendQueryParameter(url, "activityId", String.valueOf(id));
    }

    /**
     * The last part of the app's package name, e.g. "efsmobile".
     */
    public static String getLastPackageName(Context context) {
        String packageName = context.getPackageName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
