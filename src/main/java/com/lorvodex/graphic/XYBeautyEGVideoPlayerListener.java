/*
 * Callbacks to a caller-side player: onCreatePlayer returns an int, and the other calls each take
 * an int id naming the player to act on.
 */
package com.lorvodex.graphic;

public interface XYBeautyEGVideoPlayerListener {
    int onCreatePlayer(String video_url, boolean need_cache, boolean is_loop, boolean is_mute, boolean is_autoPlay);

    boolean onPlay(int id);

    boolean onPause(int id);

    boolean onReplay(int id);

    void onDestroy(int id);

    boolean onSetPlaybackRate(int id, float pts);
}
