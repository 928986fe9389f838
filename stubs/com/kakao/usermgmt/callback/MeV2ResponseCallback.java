/*
 * Stand-in for the Kakao SDK (not served by the registry): the callback of UserManagement.me (success
 * with the profile, failure, session closed).
 */
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.MeV2Response;

public abstract class MeV2ResponseCallback {

    public abstract void onSuccess(MeV2Response result);

    public abstract void onSessionClosed(ErrorResult errorResult);

    public void onFailure(ErrorResult errorResult) {
    }

    public void onFailureForUiThread(ErrorResult errorResult) {
    }
}
