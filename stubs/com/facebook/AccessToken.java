/*
 * Stand-in for the Facebook Android SDK (not served by the registry): the access token of the stand-in
 * user; the current token is set by LoginManager.setStandInUser and by a successful login, and cleared
 * by LoginManager.logOut.
 */
package com.facebook;

public final class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /** Stand-in tokens never expire. */
    public boolean isExpired() {
        return false;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
