package com.dx168.efsmobile.config;

import android.content.Context;

import com.belromex.library.provider.ApiFactory;
import com.nortevio.chart.config.CustomIndexPermission;
import com.nortevio.chart.config.UserPermission;
import com.nortevio.data.e.Server;
import com.nortevio.data.yg.User;
import com.nortevio.tools.UserHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * The signed-in user's permission for the charts: the user's type, phone and server go into the
 * chart's UserPermission (a visitor is type 0 without a phone), and the index permissions of that
 * user are loaded from the permission server.
 */
public class UserPermissionHelper {

    private static List<CustomIndexPermission> indexPermissions = new ArrayList<>();

    /**
     * Calls onLoaded on the main thread once the index permissions of the user are loaded.
     */
    public static void loadPermissionOfUser(Context context, final Action0 onLoaded) {
        UserHelper userHelper = UserHelper.getInstance(context);
        User user = userHelper.isLogin() ? userHelper.getUser() : null;
        UserPermission permission = UserPermission.getInstance();
        permission.userType = user == null ? 0 : user.getUserType();
        permission.hasPhone = user != null && user.hasPhone();
        permission.serverId = user == null ? Server.YG.serverId : user.getServerId();
        ApiFactory.getIndexPermissionApi().getIndexPermissions(permission.userType, permission.serverId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<CustomIndexPermission>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<CustomIndexPermission> permissions) {
                        indexPermissions = permissions;
                        onLoaded.call();
                    }
                });
    }

    /**
     * The loaded index permissions of the category sid.
     */
    static List<CustomIndexPermission> getIndexPermissions(String sid) {
        List<CustomIndexPermission> found = new ArrayList<>();
        for (CustomIndexPermission permission : indexPermissions) {
            if (sid.equals(permission.sid)) {
                found.add(permission);
            }
        }
        return found;
    }
}
