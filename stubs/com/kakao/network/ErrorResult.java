/*
 * Stand-in for the Kakao SDK (not served by the registry): the error handed to a failed user request.
 */
package com.kakao.network;

public class ErrorResult {

    private final String errorMessage;

    public ErrorResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorResult{" + errorMessage + "}";
    }
}
