/*
 * Stand-in for the Facebook Android SDK (not served by the registry): the login result callback
 * (success, cancel, error).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
