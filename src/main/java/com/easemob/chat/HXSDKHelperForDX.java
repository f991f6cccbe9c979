package com.easemob.chat;

import android.content.Context;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.db.DBManager;
import com.easemob.chat.domain.EaseUser;

import java.util.List;

/**
 * The app's chat SDK helper: besides the SDK it opens the chat database, where it keeps the
 * contacts.
 */
public class HXSDKHelperForDX extends HXSDKHelper {

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        DBManager.getInstance().onInit(context);
    }

    /**
     * Replaces the stored contacts with these.
     */
    public void updateContactList(List<EaseUser> contactList) {
        DBManager.getInstance().saveContactList(contactList);
    }
}
