/*
 * Chooses which banner to show for the current index, supplies its image resources and notifies
 * registered observers when the index or line type changes. setOnLineTypeChanged loads the
 * permission list for a sid and line type, stores it with the index and fires one notification;
 * setCurrentIndex changes only the index and notifies. getIndexBannerResMap derives its images
 * from getPermissionType, which combines currentIndex, the loaded permission list and the
 * UserPermission singleton. Results also depend on screen orientation at the time of the call.
 */
package com.nortevio.chart.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Observable;
import android.util.Log;

import com.nortevio.chart.R;
import com.nortevio.chart.config.CustomIndexPermission;
import com.nortevio.chart.config.IndexPermissionHelper;
import com.nortevio.chart.config.UserPermission;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexBannerAdapter {

    /**
     * Keys of the map returned by getIndexBannerResMap; each maps to a drawable resource id.
     */
    public static final String KEY_BACKGROUND_RES = "background_res";
    public static final String KEY_ACTION1_RES = "action1_res";
    public static final String KEY_ACTION2_RES = "action2_res";

    /**
     * Banner states returned by getPermissionType; for NONE getIndexBannerResMap returns null.
     */
    public enum IndexBannerPermissionType {
        QK_PERMISSION,
        REGISTER_TJ,//立即注册
        BIND_PHONE,//绑定手机
        OPEN_ACCOUNT, // 开户
        QKT_PERMISSION,
        LOGIN, //登录
        BY_PERMISSION,//白银
        APPLY_ALL_TJ_PERMISSION,//申请TJ的所有权利
        NONE
    }

    private static final List<String> INDEXES = Lists.newArrayList("TJ", "QK");

    /**
     * Notifications run synchronously on the calling thread.
     */
    private IndexBannerObservable observable = new IndexBannerObservable();
    private String currentIndex;
    private String lineType;
    private Context context;
    /**
     * Null until setOnLineTypeChanged runs; while null, every index counts as permitted.
     */
    List<CustomIndexPermission> indexPermissions;

    public IndexBannerAdapter(Context context) {
        this.context = context;
    }

    public String getCurrentIndex() {
        return currentIndex;
    }

    public String getLineType() {
        return lineType;
    }

    /**
     * Keeps the previously loaded permission list, which is then matched against the new index.
     */
    public void setCurrentIndex(String currentIndex) {
        this.currentIndex = currentIndex;
        notifyIndexChanged();
    }

    /**
     * Returns background, first action and second action drawables for the state from
     * getPermissionType, or null for NONE. Example: index "TJ", a logged-in user without
     * permission and without a phone gives BIND_PHONE, so in portrait the map holds
     * tj_regist_login_new, btn_phone and btn_how_to_use.
     */
    public Map<String, Integer> getIndexBannerResMap() {
        Map<String, Integer> imageResMap = null;

        switch (getPermissionType()) {
            case BIND_PHONE: {//绑定手机
                imageResMap = new HashMap<>();
                // Only "BY", "TJ" and "QK" set a background; these are the indexes for which
                // getPermissionType returns BIND_PHONE.
                switch (currentIndex) {
                    case "BY":
                        if (isPortrait()) {
                            imageResMap.put(KEY_BACKGROUND_RES, R.drawable.by_regist_login_new);
                        } else {
                            imageResMap.put(KEY_BACKGROUND_RES, R.drawable.by_regist_login_land_new);
                        }
                        break;
                    case "TJ":
                        if (isPortrait()) {
                            imageResMap.put(KEY_BACKGROUND_RES, R.drawable.tj_regist_login_new);
                        } else {
                            imageResMap.put(KEY_BACKGROUND_RES, R.drawable.tj_regist_login_land_new);
                        }
                        break;
                    case "QK":
                        // serverId 1 selects banner_yk; any other value uses banner_qiankun.
                        if (com.nortevio.chart.config.UserPermission.getInstance().serverId == 1) {
                            imageResMap.put(KEY_BACKGROUND_RES, R.drawable.banner_yk);
                        } else {
                            imageResMap.put(KEY_BACKGROUND_RES, R.drawable.banner_qiankun);
                        }
                        break;
                }
                imageResMap.put(KEY_ACTION1_RES, R.drawable.btn_phone);
                imageResMap.put(KEY_ACTION2_RES, R.drawable.btn_how_to_use);
                break;
            }
            case REGISTER_TJ:
                imageResMap = new HashMap<>();
                if (isPortrait()) {
                    imageResMap.put(KEY_BACKGROUND_RES, R.drawable.tj_regist_login_new);
                } else {
                    imageResMap.put(KEY_BACKGROUND_RES, R.drawable.tj_regist_login_land_new);
                }
                imageResMap.put(KEY_ACTION1_RES, R.drawable.btn_openacc_new);
                imageResMap.put(KEY_ACTION2_RES, R.drawable.btn_how_to_use);
                break;
            case QK_PERMISSION:
                imageResMap = new HashMap<>();
                if (com.nortevio.chart.config.UserPermission.getInstance().serverId == 1) {
                    imageResMap.put(KEY_BACKGROUND_RES, R.drawable.banner_yk);
                } else {
                    imageResMap.put(KEY_BACKGROUND_RES, R.drawable.banner_qiankun);
                }
                imageResMap.put(KEY_ACTION1_RES, R.drawable.btn_connect_staff_new_large);
                imageResMap.put(KEY_ACTION2_RES, R.drawable.btn_about_qiankun);
                break;
            case QKT_PERMISSION:
                imageResMap = new HashMap<>();
                imageResMap.put(KEY_BACKGROUND_RES, R.drawable.banner_qiankuntu);
                imageResMap.put(KEY_ACTION1_RES, R.drawable.btn_connect_staff_new_large);
                imageResMap.put(KEY_ACTION2_RES, R.drawable.btn_about_qiankun);
                break;
            case OPEN_ACCOUNT:
                imageResMap = new HashMap<>();
                // No "QK" branch: getPermissionType returns OPEN_ACCOUNT only for "TJ" and "BY"
                // visitors.
                switch (currentIndex) {
                    case "BY":
                        if (isPortrait()) {
                            imageResMap.put(KEY_BACKGROUND_RES, R.drawable.by_regist_login_new);
                        } else {
                            imageResMap.put(KEY_BACKGROUND_RES, R.drawable.by_regist_login_land_new);
                        }
                        break;
                    case "TJ":
                        if (isPortrait()) {
                            imageResMap.put(KEY_BACKGROUND_RES, R.drawable.tj_regist_login_new);
                        } else {
                            imageResMap.put(KEY_BACKGROUND_RES, R.drawable.tj_regist_login_land_new);
                        }
                        break;
                }
                imageResMap.put(KEY_ACTION1_RES, R.drawable.btn_openacc_new);
                imageResMap.put(KEY_ACTION2_RES, R.drawable.btn_how_to_use);
                break;
            case LOGIN:
                imageResMap = new HashMap<>();
                if (isPortrait()) {
                    imageResMap.put(KEY_BACKGROUND_RES, R.drawable.tj_regist_login_new);
                } else {
                    imageResMap.put(KEY_BACKGROUND_RES, R.drawable.tj_regist_login_land_new);
                }
                imageResMap.put(KEY_ACTION1_RES, R.drawable.btn_openacc_new);
                imageResMap.put(KEY_ACTION2_RES, R.drawable.btn_how_to_use);
                break;
            case BY_PERMISSION://白银banner图
                imageResMap = new HashMap<>();
                if (isPortrait()) {
                    imageResMap.put(KEY_BACKGROUND_RES, R.drawable.by_regist_login_new);
                } else {
                    imageResMap.put(KEY_BACKGROUND_RES, R.drawable.by_regist_login_land_new);
                }
                imageResMap.put(KEY_ACTION1_RES, R.drawable.btn_connect_staff_new_large);
                imageResMap.put(KEY_ACTION2_RES, R.drawable.btn_how_to_use);
                break;
            case APPLY_ALL_TJ_PERMISSION://申请所有天金权限
                imageResMap = new HashMap<>();
                if (isPortrait()) {
                    imageResMap.put(KEY_BACKGROUND_RES, R.drawable.tj_regist_login_new);
                } else {
                    imageResMap.put(KEY_BACKGROUND_RES, R.drawable.tj_regist_login_land_new);
                }
                imageResMap.put(KEY_ACTION1_RES, R.drawable.btn_connect_staff_new_large);
                // Only two keys are set for this state, so looking up KEY_ACTION2_RES in this map
                // gives null.
                break;
        }
        return imageResMap;
    }

    /**
     * Checks run in order per index: visitor, then user permission, then bound phone. Example for
     * "QK": a visitor gives QK_PERMISSION; a user without permission and without phone gives
     * BIND_PHONE, with phone QK_PERMISSION; a permitted user falls through to NONE. A null or
     * unknown index also gives NONE, since equals is called on the literals.
     */
    public IndexBannerPermissionType getPermissionType() {
        if ("QK".equals(currentIndex)) {
            if (isVisitor()) {//游客
                return IndexBannerPermissionType.QK_PERMISSION;
            }
            if (!isPermissionOfUser()) {//用户
                if (!isBindPhone()) {//已绑定手机号不需要显示
                    return IndexBannerPermissionType.BIND_PHONE;//绑定手机
                }
                return IndexBannerPermissionType.QK_PERMISSION;
            }
        } else if ("TJ".equals(currentIndex)) {
            if (isVisitor()) {//游客
                return IndexBannerPermissionType.OPEN_ACCOUNT;//立即开户
            }
            if (isPermissionOfUser()) {//用户
                return IndexBannerPermissionType.NONE;
            }
            if (isBindPhone()) {
                return IndexBannerPermissionType.APPLY_ALL_TJ_PERMISSION;//天金所有权限
            }
            return IndexBannerPermissionType.BIND_PHONE;//绑定手机
        } else if ("QKT".equals(currentIndex)) {
            if (isVisitor()) {//游客
                return IndexBannerPermissionType.QKT_PERMISSION;
            }
            // The phone is not checked for "QKT"; a permitted user falls through to NONE.
            if (!isPermissionOfUser()) {//用户
                return IndexBannerPermissionType.QKT_PERMISSION;
            }
        }
        else if ("BY".equals(currentIndex)) {
            if (isVisitor()) {//游客
                return IndexBannerPermissionType.OPEN_ACCOUNT;//立即开户
            }
            if (isPermissionOfUser()) {//用户
                return IndexBannerPermissionType.NONE;
            }
            if (isBindPhone()) {
                return IndexBannerPermissionType.BY_PERMISSION;//白银权限
            }
            return IndexBannerPermissionType.BIND_PHONE;//绑定手机
        }
        return IndexBannerPermissionType.NONE;
    }

    /**
     * Uses the first entry with hasIndex set and indexType equal to currentIndex; permissionOfUser
     * 1 or 2 means permitted, any other value not. With no list, an empty list or no matching
     * entry the result is true. Example: entry {hasIndex true, indexType "TJ", permissionOfUser 0}
     * with index "TJ" gives false.
     */
    private boolean isPermissionOfUser() {
        boolean result = true;
        if (indexPermissions != null && indexPermissions.size() > 0) {
            for (CustomIndexPermission p : indexPermissions) {
                Log.i("wzTest", "indexPermissions:" + p.permissionOfUser);
                if (p.hasIndex && p.indexType.equals(currentIndex)) {
                    result = p.permissionOfUser == 2 ||
                            p.permissionOfUser == 1;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A missing singleton counts as a visitor, as does userType 0.
     */
    private static boolean isVisitor() {
        com.nortevio.chart.config.UserPermission userPermission = com.nortevio.chart.config.UserPermission.getInstance();
        return userPermission == null || userPermission.userType == 0;
    }

    private boolean isBindPhone() {
        // Testing isVisitor first also keeps a null singleton from being dereferenced.
        return isVisitor() ? false : com.nortevio.chart.config.UserPermission.getInstance().hasPhone;//游客强制返回false
    }

    private boolean isActiveUser() {
        return UserPermission.getInstance().userType >= 3;
    }

    public void notifyIndexChanged() {
        observable.notifyChanged();
    }

    /**
     * Permissions and both fields are set before the single notification, so observers see the new
     * line type and index together.
     */
    public void setOnLineTypeChanged(String sid, String lineType, String currentIndex) {
        indexPermissions = IndexPermissionHelper.getIndexPermissions(sid, lineType);
        this.lineType = lineType;
        this.currentIndex = currentIndex;
        notifyIndexChanged();
    }

    /**
     * Android's Observable throws on a null observer or one already registered.
     */
    public void registerObserver(IndexBannerObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(IndexBannerObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Read on each call; any orientation other than portrait selects the landscape images.
     */
    protected boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static class IndexBannerObservable extends Observable<IndexBannerObserver> {
        public void notifyChanged() {
            // Locking mObservers matches the lock Observable takes in register and unregister, so
            // another thread cannot change the list mid-notification.
            synchronized (mObservers) {
                // since onChanged() is implemented by the app, it could do anything, including
                // removing itself from {@link mObservers} - and that could cause problems if
                // an iterator is used on the ArrayList {@link mObservers}.
                // to avoid such problems, just march thru the list in the reverse order.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onChanged();
                }
            }
        }
    }

    /**
     * onChanged does nothing by default, so subclasses override it to react; it runs while the
     * observer list is locked.
     */
    public abstract static class IndexBannerObserver {
        public void onChanged() {

        }
    }
}
