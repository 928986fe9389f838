/*
 * Stand-in for the Facebook Android SDK (not served by the registry): the response handed with the
 * JSON object to GraphRequest.GraphJSONObjectCallback.
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + (error != null ? "error=" + error : "object=" + jsonObject) + "}";
    }
}
