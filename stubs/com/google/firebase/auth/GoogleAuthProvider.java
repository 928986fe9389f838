/*
 * Stand-in for Firebase Auth (not served by the registry): wraps a Google id token as a Firebase
 * credential.
 */
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
