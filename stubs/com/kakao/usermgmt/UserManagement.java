/*
 * Stand-in for the Kakao SDK (not served by the registry): me() answers, on the main thread, the
 * profile of the stand-in user while the session is open, else a failure (no network).
 */
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

import java.util.List;

public final class UserManagement {

    private static final UserManagement INSTANCE = new UserManagement();

    private UserManagement() {
    }

    public static UserManagement getInstance() {
        return INSTANCE;
    }

    public void me(List<String> propertyKeys, final MeV2ResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                MeV2Response user = Session.getCurrentSession().openedUser();
                if (user != null) {
                    callback.onSuccess(user);
                } else {
                    ErrorResult error = new ErrorResult("no open session");
                    callback.onFailure(error);
                    callback.onFailureForUiThread(error);
                }
            }
        });
    }
}
