/*
 * Stand-in for the TedPermission library's PermissionListener, which no registry serves in the
 * version the app calls. Written from the app's calls only.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
