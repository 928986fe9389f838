/*
 * Stand-in for the Kakao SDK (not served by the registry): told by Session.open whether the session
 * opened or failed (a cancel arrives as onSessionOpenFailed).
 */
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {

    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
