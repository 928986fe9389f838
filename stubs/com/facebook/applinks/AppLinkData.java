/*
 * Stand-in for the Facebook Android SDK (not served by the registry): there is never a deferred app
 * link, so fetchDeferredAppLinkData calls back with null at once (no network).
 */
package com.facebook.applinks;

import android.content.Context;

public final class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onDeferredAppLinkDataFetched(null);
        }
    }
}
