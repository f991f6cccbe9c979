package com.dx168.efsmobile.application;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.belromex.library.provider.ApiFactory;
import com.belromex.library.provider.Domain;
import com.belromex.library.provider.ParameterGetter;
import com.dx168.efsmobile.config.ChartFragmentConfigHelper;
import com.dx168.efsmobile.config.ToastUtil;
import com.nortevio.quotation.MessageProxy;
import com.easemob.chat.HXSDKHelperForDX;
import com.dx168.trade.TradeProxy;
import com.nortevio.tools.SharedPreferenceUtil;
import com.nortevio.tools.UserHelper;

import java.net.InetSocketAddress;

/**
 * The application: sets up what the app needs at start, and holds the state that the trade login
 * and its expiry dialog share.
 */
public class DxApplication extends Application {

    /**
     * Sign of the current trade session; cleared on logout.
     */
    public static String dxSign = "";
    /**
     * Set to show the token-expiry dialog even though one was shown already.
     */
    public static boolean forceShowDialog = false;
    /**
     * True while the token-expiry dialog is on screen.
     */
    public static boolean alreadyShowDialog = false;
    /**
     * Set once the expiry dialog has sent the user to the trade login.
     */
    public static boolean JumpToLoginFragment = false;

    public static boolean isShouldShowDialog() {
        return forceShowDialog || !alreadyShowDialog;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
        MessageProxy.init(this);
        new HXSDKHelperForDX().onInit(this);
        startService(new Intent(this, DxService.class));
        // The environment chosen on the Me screen ("key_saveDebug") stays chosen after a restart.
        Domain.setIsDebug(SharedPreferenceUtil.getBoolean(this, "key_saveDebug", false));
        // The charts ask the quote server from the start, whichever screen opens one first.
        ChartFragmentConfigHelper.setUpDomain();
        final boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ApiFactory.setParameterGetter(new ParameterGetter() {
            @Override
            public boolean isDebuggable() {
                return debuggable;
            }

            @Override
            public String getToken() {
                return UserHelper.getInstance(DxApplication.this).getToken();
            }
        });
        TradeProxy.getInstance().initProxy(this, Domain.isDebug());
        InetSocketAddress tradeServer = Domain.localSocket(2);
        if (tradeServer != null) {
            TradeProxy.getInstance().setServer(tradeServer.getHostString(), tradeServer.getPort());
        }
    }
}
