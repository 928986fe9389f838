/*
 * Stand-in for Firebase Instance ID (not served by the registry): answers a stable stand-in push
 * token without contacting Firebase.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return "standin-fcm-token-0000000000";
    }
}
