/*
 * Stand-in for the Kakao SDK (not served by the registry): open() opens the session for the stand-in
 * user set by setStandInUser and tells the callbacks on the main thread; with none set it reports
 * cancel through onSessionOpenFailed. No KakaoTalk or network is involved.
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.authorization.accesstoken.AccessToken;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Session {

    private static final Session CURRENT = new Session();

    private static volatile MeV2Response standInUser;
    private static volatile String standInAccessToken;

    private final List<ISessionCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean opened;

    private Session() {
    }

    public static Session getCurrentSession() {
        return CURRENT;
    }

    public void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    public void open(AuthType authType, Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean ok = standInUser != null;
                opened = ok;
                for (ISessionCallback callback : new ArrayList<>(callbacks)) {
                    if (ok) {
                        callback.onSessionOpened();
                    } else {
                        callback.onSessionOpenFailed(new KakaoException("CANCELED_OPERATION: login cancelled"));
                    }
                }
            }
        });
    }

    /** The stand-in never starts an activity, so there is no result of its own to take. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public AccessToken getTokenInfo() {
        return new AccessToken(opened ? standInAccessToken : null);
    }

    /**
     * Stand-in hook for a try or a test: the Kakao user (and its access token, which the app uses as
     * the login token) that opening a session signs in; null user means opening reports cancel.
     */
    public static void setStandInUser(MeV2Response user, String accessToken) {
        standInUser = user;
        standInAccessToken = user == null ? null : accessToken;
        if (user == null) {
            CURRENT.opened = false;
        }
    }

    /** Stand-in plumbing for UserManagement: the user while the session is open, else null. */
    public MeV2Response openedUser() {
        return opened ? standInUser : null;
    }
}
