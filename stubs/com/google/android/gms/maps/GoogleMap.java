/*
 * Stand-in for Google Maps (play-services-maps 16, not served by the registry): the map type, only
 * referenced as a field type by the app.
 */
package com.google.android.gms.maps;

public final class GoogleMap {

    private GoogleMap() {
    }
}
