/*
 * Stand-in for the Kakao SDK (not served by the registry): the way Session.open logs in.
 */
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK_ONLY
}
