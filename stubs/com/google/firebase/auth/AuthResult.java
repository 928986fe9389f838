/*
 * Stand-in for Firebase Auth (not served by the registry): the result type of a successful
 * signInWithCredential Task.
 */
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
