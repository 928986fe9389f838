/*
 * Stand-in for Google Analytics (play-services-analytics, not served by the registry): hands out
 * trackers that send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static volatile GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        GoogleAnalytics result = instance;
        if (result == null) {
            synchronized (GoogleAnalytics.class) {
                if (instance == null) {
                    instance = new GoogleAnalytics();
                }
                result = instance;
            }
        }
        return result;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
