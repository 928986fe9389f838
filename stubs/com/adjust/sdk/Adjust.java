/*
 * Stand-in for the Adjust SDK (not served by the registry): tracking an event does nothing (no network).
 */
package com.adjust.sdk;

public final class Adjust {

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
    }
}
