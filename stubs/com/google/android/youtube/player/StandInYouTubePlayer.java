/*
 * Stand-in for the YouTube Android Player API (not served by the registry): a player that plays
 * nothing and only records the id of the video it was asked to load.
 */
package com.google.android.youtube.player;

public class StandInYouTubePlayer implements YouTubePlayer {

    private volatile String loadedVideoId;

    @Override
    public void loadVideo(String videoId) {
        loadedVideoId = videoId;
    }

    /** The id passed to the last loadVideo, or null. */
    public String getLoadedVideoId() {
        return loadedVideoId;
    }
}
