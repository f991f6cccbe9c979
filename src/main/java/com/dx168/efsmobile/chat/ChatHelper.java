package com.dx168.efsmobile.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dx168.efsmobile.config.ToastUtil;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.ChatProxy;
import com.easemob.chat.activity.ChatActivity;
import com.easemob.chat.domain.EaseUser;
import com.hyphenate.EMCallBack;
import com.nortevio.data.yg.User;
import com.nortevio.tools.UserHelper;

/**
 * The app's entry to the customer-service chat: opens the chat with the user's adviser, logging
 * in to the chat service with the user's chat account first when needed, and logs out of it.
 */
public class ChatHelper {

    private final Context context;

    private ChatHelper(Context context) {
        this.context = context;
    }

    /**
     * A helper that opens the chat from this context.
     */
    public static ChatHelper getInstance(Context context) {
        return new ChatHelper(context);
    }

    /**
     * Opens ChatActivity with the adviser that the chat config stored; a failed login says so in
     * a toast instead.
     */
    public void goChat() {
        if (HXSDKHelper.getInstance().isLogined()) {
            openChat();
            return;
        }
        User user = UserHelper.getInstance(context).getUser();
        ChatProxy.getInstance(context).loginHX(user.getHXID(), user.getHXIDPwd(), new EMCallBack() {
            @Override
            public void onSuccess() {
                openChat();
            }

            @Override
            public void onError(int code, String error) {
                ToastUtil.getInstance().showToast("客服连接失败：" + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void openChat() {
        ChatProxy.getInstance(context).addCsr(new EaseUser(UserHelper.getInstance(context).getCsr().getHXID()));
        Intent intent = new Intent(context, ChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void logout() {
        ChatProxy.getInstance(context).logout();
    }
}
