package com.nortevio.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nortevio.data.e.Server;

/**
 * The logged-in user's company: the server the user belongs to and its service phone.
 */
public class Util {

    /**
     * The stored user's server id (Server.YG's when nobody is logged in).
     */
    public static int getCompanyId(Context context) {
        return UserHelper.getInstance(context).getUser().getServerId();
    }

    public static Server getServer(Context context) {
        return Server.from(getCompanyId(context));
    }

    public static String getPhoneNumber(Context context) {
        return getServer(context).phoneNumber;
    }

    /**
     * Opens the dialer with the company's service number filled in; the user places the call.
     */
    public static void makeCompanyCall(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getPhoneNumber(context)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
