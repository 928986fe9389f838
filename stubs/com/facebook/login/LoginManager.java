/*
 * Stand-in for the Facebook Android SDK (not served by the registry): holds the stand-in Facebook user
 * (setStandInUser) that a login signs in; logOut clears the current access token.
 */
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    /** Graph "me" JSON of the stand-in user, or null: then every login is cancelled. */
    private static volatile JSONObject standInUser;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Stand-in hook for a try or a test: the Facebook user that a login signs in, as the Graph "me" JSON
     * the app reads, e.g. {"id":"1","name":"A","email":"a@x","picture":{"data":{"url":"http://..."}}}
     * ("id" is required). Setting a user also makes it the current (already logged-in) token, like a
     * token kept from an earlier session; null means no user: logins are cancelled, no current token.
     */
    public static void setStandInUser(JSONObject me) {
        standInUser = me;
        AccessToken.setCurrentAccessToken(me == null ? null : tokenFor(me));
    }

    /** Stand-in plumbing: the user set by setStandInUser, read by GraphRequest. */
    public static JSONObject standInUser() {
        return standInUser;
    }

    /** Stand-in plumbing for LoginButton: answers the callback on the main thread. */
    public void logInForCallback(final FacebookCallback<LoginResult> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = standInUser;
                if (me == null) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                AccessToken token = tokenFor(me);
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    private static AccessToken tokenFor(JSONObject me) {
        String id = me.optString("id", "");
        return new AccessToken("standin-facebook-token-" + id, id);
    }
}
