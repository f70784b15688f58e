// Stand-in for the RED player SDK's player (native decoder, served by no registry): keeps its options, listeners
// and settings, but has no decoder: prepareAsync reports an error (MEDIA_ERROR_UNKNOWN) to the error listener at
// once, so it never prepares, has no media meta, no size and no duration.
package com.lorvodex.redplayercore;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

import com.lorvodex.media.player.IMediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class RedPlayerCore implements IMediaPlayer {

    public static final int MEDIA_ERROR_UNKNOWN = 1;

    private final Context context;
    private final Map<String, Object> options = new HashMap<>();
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnRenderFrameDataListener onRenderFrameDataListener;
    private String dataSource;
    private Surface surface;
    private boolean looping;
    private boolean mute;
    private float speed = 1f;

    public RedPlayerCore(Context context) {
        this.context = context;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnRenderFrameDataListener(OnRenderFrameDataListener listener) {
        onRenderFrameDataListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setVolume(float left, float right) {
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void prepareAsync() {
        OnErrorListener listener = onErrorListener;
        if (listener != null) {
            listener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
    }

    public void pause() {
    }

    public void seekTo(long msec) {
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Bundle getMediaMeta() {
        return null;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public void release() {
        onPreparedListener = null;
        onErrorListener = null;
        onRenderFrameDataListener = null;
        surface = null;
    }
}
