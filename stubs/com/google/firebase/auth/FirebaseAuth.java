/*
 * Stand-in for Firebase Auth (not served by the registry): signs in the stand-in user set by
 * setStandInUser with any credential, as a real play-services Task; with none set the sign-in Task is
 * cancelled. signOut clears the current user until the next sign-in or setStandInUser.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private static volatile FirebaseUser standInUser;
    private static volatile boolean signedIn;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return signedIn ? standInUser : null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = standInUser;
        if (user == null || credential == null) {
            return Tasks.forCanceled();
        }
        signedIn = true;
        return Tasks.forResult(new AuthResult(user));
    }

    public void signOut() {
        signedIn = false;
    }

    /**
     * Stand-in hook for a try or a test: the Firebase user that sign-in answers, e.g.
     * new FirebaseUser("uid-1", "a@x", "A"). Setting a user also makes it the current user, like a
     * session kept from an earlier run; null means no user: getCurrentUser() is null, sign-in is
     * cancelled.
     */
    public static void setStandInUser(FirebaseUser user) {
        standInUser = user;
        signedIn = user != null;
    }
}
