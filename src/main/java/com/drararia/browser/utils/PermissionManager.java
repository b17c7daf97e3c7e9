/*
 * Checks and requests Android runtime permissions, which exist only from API 23 on. On earlier
 * versions every check reports granted and nothing is requested. The shared instance records which
 * permissions it has asked for, and clearRequested removes them again.
 */
package com.drararia.browser.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 *  *申请权限管理
 *
 */
public class PermissionManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PermissionManager instance;

    /**
     * Filled by collectDeniedPermissions and emptied by clearRequested.
     */
    private final Set<String> requestedPermissions = new HashSet<>();

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Does nothing below API 23 or with a null activity. Otherwise it requests only the
     * permissions not yet granted, with request code 1, so the activity's result callback must
     * match on 1.
     */
    public void collectDeniedPermissions(Activity activity, String[] requiredPermissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : requiredPermissions) {
                if (!isPermissionGranted(activity, permission)) {
                    // Example: with CAMERA granted and RECORD_AUDIO denied, only RECORD_AUDIO is
                    // requested.
                    deniedPermissions.add(permission);
                }
            }

            if (!deniedPermissions.isEmpty()) {
                String[] deniedPermissionsArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                activity.requestPermissions(deniedPermissionsArray, 1);

                // Add the denied permissions to the requestedPermissions set
                requestedPermissions.addAll(deniedPermissions);
            }

        }
    }

    /**
     * A null activity counts as not granted on API 23 and above.
     */
    public static boolean isPermissionGranted(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true; // Permissions are automatically granted on devices below API level 23
        }

        boolean granted = true;
        if (activity == null) {
            granted = false;
        } else if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            granted = false;
        }

        return granted;
    }

    /**
     * Every permission must be granted. An empty array returns true, and a null activity returns
     * false on API 23 and above.
     */
    public static boolean arePermissionsGranted(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true; // Permissions are automatically granted on devices below API level 23
        }

        boolean granted = true;
        if (activity == null) {
            granted = false;
        } else {
            for (String permission : permissions) {
                // The loop does not stop early, so every permission is checked even after one
                // fails.
                granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
        }

        return granted;
    }

    /**
     * Permissions that are not in the set are ignored.
     */
    public void clearRequested(String[] requiredPermissions) {
        // Remove the permissions from the requestedPermissions set after the request
        for (String permission : requiredPermissions) {
            requestedPermissions.remove(permission);
        }
    }
}
