/*
 * Stand-in for the LINE SDK (not served by the registry): the access token string of a LINE login.
 */
package com.linecorp.linesdk;

public class LineAccessToken {

    private final String accessToken;

    public LineAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
