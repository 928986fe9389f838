/*
 * Stand-in for the Adjust SDK (not served by the registry): an event token with optional revenue.
 */
package com.adjust.sdk;

public class AdjustEvent {

    private final String eventToken;
    private double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
