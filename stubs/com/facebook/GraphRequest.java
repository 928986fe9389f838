/*
 * Stand-in for the Facebook Android SDK (not served by the registry): a "me" request answers, on the
 * main thread, the Graph JSON of the stand-in user (LoginManager.setStandInUser) whose token it carries;
 * without such a user it answers an empty JSON object and an error response. No network.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    private void deliver() {
        JSONObject me = LoginManager.standInUser();
        String meId = me == null ? null : me.optString("id", null);
        JSONObject answer;
        GraphResponse response;
        if (me != null && accessToken != null && meId != null && meId.equals(accessToken.getUserId())) {
            try {
                answer = new JSONObject(me.toString());
            } catch (JSONException e) {
                answer = new JSONObject();
            }
            response = new GraphResponse(answer, null);
        } else {
            answer = new JSONObject();
            response = new GraphResponse(answer, "no signed-in stand-in user for this token");
        }
        if (callback != null) {
            callback.onCompleted(answer, response);
        }
    }
}
