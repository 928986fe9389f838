/*
 * Stand-in for the Facebook Android SDK (not served by the registry): the error type handed to
 * FacebookCallback.onError.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
