/*
 * Turns a permission request into a single success callback; fragment requests go through their
 * host activity.
 */
package com.norritra.decibel.meter.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import f.c.a.d_2;
import f.c.a.j_2;

import java.util.List;

public final class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermissions(Fragment fragment, PermissionCallback callback, String... permissions) {
        // requireActivity throws when the fragment is detached, so call this only while it is
        // attached.
        requestPermissions(fragment.requireActivity(), callback, permissions);
    }

    /**
     * The callback hears only of a request that ends with every permission granted.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        j_2.o(activity).g(permissions).h(new d_2() {
            @Override
            public void a(List<String> granted, boolean allGranted) {
                // The flag decides, not the granted list, so a partial grant ends here with no
                // call.
                if (allGranted) callback.onGranted();
            }

            @Override
            public void b(List<String> denied, boolean doNotAskAgain) {
            }
        });
    }
}
