/*
 * Stand-in for the LINE SDK (not served by the registry): the API client; logout does nothing (no
 * network).
 */
package com.linecorp.linesdk.api;

public interface LineApiClient {

    void logout();
}
