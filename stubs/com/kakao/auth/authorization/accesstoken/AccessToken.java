/*
 * Stand-in for the Kakao SDK (not served by the registry): the session's token info; getAccessToken()
 * is the stand-in user's token while the session is open, else null.
 */
package com.kakao.auth.authorization.accesstoken;

public final class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
