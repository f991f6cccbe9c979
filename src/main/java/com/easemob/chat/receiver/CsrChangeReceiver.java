/*
 * Broadcast receiver that reacts only when the chat SDK helper reports a login and the intent
 * carries KEY_CSR_CHANGE_MESSAGE set to true. It then asks the user-center API for the user behind
 * the stored token, running the request on the IO scheduler and delivering the reply on the
 * Android main thread. On a successful reply it deletes the local conversation with the current
 * CSR's HX id and posts an empty CsrChangeEvent on the shared bus. Errors and completion are
 * ignored, so a failed request leaves the conversation and listeners untouched.
 */
package com.easemob.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortevio.data.LoginResult;
import com.nortevio.data.Result;
import com.nortevio.tools.BusProvider;
import com.nortevio.tools.UserHelper;
import com.easemob.chat.HXSDKHelperForDX;
import com.easemob.chat.event.CsrChangeEvent;
import com.hyphenate.chat.EMClient;
import com.belromex.library.provider.ApiFactory;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CsrChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "CMDReceiver";
    public static final String ENDING = "ENDING";
    public static final String OWNER_CSR_CHANGED = "OWNER_CSR_CHANGED";
    public static final String MESSAGE_EVENT_ACTION = "com.dx168.efsmobile.chat.cmd";

    public static final String KEY_CSR_CHANGE_MESSAGE = "key_csr_change_message";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!HXSDKHelperForDX.getInstance().isLogined()) {
            return;
        }

        // A missing extra reads as false, so broadcasts sent without the flag are dropped here.
        if (intent.getBooleanExtra(KEY_CSR_CHANGE_MESSAGE, false) == false) {
            return;
        }

        ApiFactory.getUserCenterApi()
                .getUserByToken(UserHelper.getInstance(context).getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<LoginResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Result<LoginResult> loginResultResult) {
                        if (loginResultResult.isSuccess()) {
                            // The CSR HX id is read from UserHelper when the reply arrives, not
                            // taken from the reply. The true argument also removes the stored
                            // messages, so the next chat screen starts empty for that CSR.
                            EMClient.getInstance().chatManager().deleteConversation(UserHelper.getInstance(context).getCsr().getHXID(), true);
                            BusProvider.getInstance().post(new CsrChangeEvent());
                        }
                    }
                });
    }
}
