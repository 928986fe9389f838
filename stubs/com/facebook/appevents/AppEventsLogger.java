/*
 * Stand-in for the Facebook Android SDK (not served by the registry): app-activation logging does
 * nothing (no network).
 */
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}
