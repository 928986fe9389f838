/*
 * Stand-in for the LINE SDK (not served by the registry): the login Intent, and its result read back
 * from onActivityResult: SUCCESS with the stand-in user set by setStandInUser, else CANCEL.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {

    private static volatile LineProfile standInUser;

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        Intent intent = new Intent("com.linecorp.linesdk.LOGIN");
        intent.putExtra("channel_id", channelId);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        LineProfile user = standInUser;
        if (user == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null,
                    new LineApiError("login cancelled"));
        }
        LineCredential credential = new LineCredential(
                new LineAccessToken("standin-line-token-" + user.getUserId()));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, user, credential, null);
    }

    /**
     * Stand-in hook for a try or a test: the LINE user that the login result answers, e.g.
     * new LineProfile("U1", "A", Uri.parse("http://...")); null makes the login report CANCEL.
     */
    public static void setStandInUser(LineProfile user) {
        standInUser = user;
    }
}
