/*
 * Stand-in for the LINE SDK (not served by the registry): outcome of a LINE login.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL
}
