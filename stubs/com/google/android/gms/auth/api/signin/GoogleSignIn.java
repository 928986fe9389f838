/*
 * Stand-in for Google Sign-In (play-services-auth, not served by the registry): signs in the stand-in
 * account set by setStandInAccount, as a real play-services Task; with none set it reports the
 * sign-in as cancelled (ApiException, status 12501).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignIn {

    /** Status code Google Sign-In reports when the user cancels (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static volatile GoogleSignInAccount standInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = standInAccount;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign-in cancelled")));
        }
        return Tasks.forResult(account);
    }

    /**
     * Stand-in hook for a try or a test: the Google account the next sign-in answers, or null to make
     * sign-in report cancel. Build one with {@link #newStandInAccount}.
     */
    public static void setStandInAccount(GoogleSignInAccount account) {
        standInAccount = account;
    }

    /** Stand-in helper: a real GoogleSignInAccount with the fields the app reads (photoUrl may be null). */
    public static GoogleSignInAccount newStandInAccount(String id, String idToken, String email,
                                                        String displayName, String photoUrl) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("tokenId", idToken);
            json.put("email", email);
            json.put("displayName", displayName);
            if (photoUrl != null) {
                json.put("photoUrl", photoUrl);
            }
            json.put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000L + 3600L));
            json.put("grantedScopes", new JSONArray().put("email").put("profile").put("openid"));
            json.put("obfuscatedIdentifier", "standin-" + id);
            return GoogleSignInAccount.zaa(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("cannot build the stand-in Google account", e);
        }
    }
}
