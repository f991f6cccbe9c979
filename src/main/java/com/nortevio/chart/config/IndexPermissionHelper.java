package com.nortevio.chart.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The index permissions of each category (sid), as the app hands them in for the current user.
 */
public class IndexPermissionHelper {

    private static final Map<String, List<CustomIndexPermission>> PERMISSIONS = new HashMap<>();

    /**
     * Replaces the permissions of the category sid with the given ones, of any line type.
     */
    public static synchronized void setIndexPermissions(String sid, List<CustomIndexPermission> permissions) {
        PERMISSIONS.put(sid, new ArrayList<>(permissions));
    }

    /**
     * The permissions of the category sid for the line type, in their given order; empty when
     * there are none.
     */
    public static synchronized List<CustomIndexPermission> getIndexPermissions(String sid, String lineType) {
        List<CustomIndexPermission> found = new ArrayList<>();
        List<CustomIndexPermission> permissions = PERMISSIONS.get(sid);
        if (permissions != null) {
            for (CustomIndexPermission permission : permissions) {
                if (permission.lineType.equals(lineType)) {
                    found.add(permission);
                }
            }
        }
        return found;
    }
}
