/*
 * Stand-in for Firebase Auth (not served by the registry): a provider credential (here only Google's
 * id token) handed to FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class AuthCredential {

    private final String provider;
    private final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }
}
