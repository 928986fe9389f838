/*
 * Stand-in for the Facebook Android SDK (not served by the registry): sdkInitialize only remembers the
 * application context; nothing is contacted.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }
}
