/*
 * Stand-in for Google Analytics (play-services-analytics, not served by the registry): a tracker whose
 * settings and hits go nowhere (no network).
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void send(Map<String, String> params) {
    }
}
