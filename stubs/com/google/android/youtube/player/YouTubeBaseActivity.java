/*
 * Stand-in for the YouTube Android Player API (not served by the registry): the base Activity of
 * screens that hold a YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
