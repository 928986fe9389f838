/*
 * Stand-in for the LINE SDK (not served by the registry): error details of a LINE login that did not
 * succeed.
 */
package com.linecorp.linesdk;

public class LineApiError {

    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{" + message + "}";
    }
}
