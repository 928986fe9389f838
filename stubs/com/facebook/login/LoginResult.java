/*
 * Stand-in for the Facebook Android SDK (not served by the registry): the result of a successful
 * stand-in login, carrying the new access token.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
