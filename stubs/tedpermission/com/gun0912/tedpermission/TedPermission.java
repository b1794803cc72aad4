/*
 * Stand-in for the TedPermission library (new TedPermission(Context) is served by no registry).
 * It checks the asked permissions with the host and calls the listener: granted when all are
 * held, else denied with the missing ones. It shows no rationale and asks the user nothing; the
 * denied message is kept only because the app sets it.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class TedPermission {

    private final Context context;
    private PermissionListener listener;
    private String[] permissions = new String[0];
    private String deniedMessage;

    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
