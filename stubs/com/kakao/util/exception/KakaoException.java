/*
 * Stand-in for the Kakao SDK (not served by the registry): why a session did not open (cancel).
 */
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}
