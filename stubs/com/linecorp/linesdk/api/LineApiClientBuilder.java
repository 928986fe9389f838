/*
 * Stand-in for the LINE SDK (not served by the registry): builds the LINE API client for a channel.
 */
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {

    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient() {
            @Override
            public void logout() {
            }
        };
    }
}
