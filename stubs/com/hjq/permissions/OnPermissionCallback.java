/* Stand-in for XXPermissions (com.hjq.permissions, not served): asks the activity for the missing
 * permissions through a headless fragment and reports the answer. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean allGranted);

    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
