/*
 * Stand-in for the YouTube Android Player API (not served by the registry): why a player could not be
 * initialized; the stand-in player always initializes, so no value is ever reported.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
