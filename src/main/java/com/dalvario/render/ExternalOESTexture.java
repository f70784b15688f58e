/*
 * Wraps a SurfaceTexture bound to an existing GL texture name, plus a Surface that producers can
 * draw into, and exposes both through the single integer-action entry point handle(). The
 * constructor builds both objects. Action 1 hands out the Surface, action 2 latches the newest
 * image and reports whether it counts as a new frame, and action 3 releases both objects. The
 * frame-available listener only sets a volatile flag, which the update path reads and clears, so
 * the listener may run on a different thread.
 */
package com.dalvario.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.annotation.Keep;

import com.dalvario.PredyNativeObject;

@Keep
public class ExternalOESTexture extends PredyNativeObject {

    private static final int ACTION_GET_SURFACE = 1;
    private static final int ACTION_UPDATE_TEX_IMAGE = 2;
    private static final int ACTION_RELEASE = 3;

    private final Surface surface;
    private final SurfaceTexture surfaceTexture;
    /**
     * Starts at -1 so that the first real timestamp, even 0, differs from it and counts as a
     * change.
     */
    private long lastTimestampNs = -1;
    private boolean skipFirstChangedFrame = true;
    private volatile boolean frameAvailable;

    public ExternalOESTexture(int textureName, int width, int height) {
        this.surfaceTexture = new SurfaceTexture(textureName);
        // Math.max keeps the buffer at least 1x1 when a width or height of 0 or less is passed.
        this.surfaceTexture.setDefaultBufferSize(Math.max(width, 1), Math.max(height, 1));
        this.surfaceTexture.setOnFrameAvailableListener(st -> frameAvailable = true);
        this.surface = new Surface(this.surfaceTexture);
    }

    private void release() {
        this.surface.release();
        this.surfaceTexture.release();
    }

    // 时间戳变化才算新帧；第一次变化的帧被跳过
    private boolean updateTexImage() {
        try {
            // The flag is read before updateTexImage, so the check below reflects whether a frame
            // was signalled before this latch. Example: a first timestamp of 1000 is a change but
            // is skipped, a second 1000 is unchanged, and a later 2000 returns true.
            boolean isAvailable = frameAvailable;
            surfaceTexture.updateTexImage();
            frameAvailable = false;
            long timestamp = surfaceTexture.getTimestamp();
            boolean changed = timestamp != lastTimestampNs;
            lastTimestampNs = timestamp;
            if (!changed) {
                return false;
            }
            // A timestamp of 0 with no signalled frame is treated as having no real image yet, so
            // it neither returns true nor uses up the first-frame skip.
            if (!isAvailable && timestamp == 0L) {
                return false;
            }
            if (skipFirstChangedFrame) {
                skipFirstChangedFrame = false;
                return false;
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public Object handle(int action) {
        switch (action) {
            case ACTION_GET_SURFACE:
                return this.surface;
            case ACTION_UPDATE_TEX_IMAGE:
                // Returns this object for a new frame and null otherwise, so a null result means
                // there is nothing new to draw.
                return this.updateTexImage() ? this : null;
            case ACTION_RELEASE:
                this.release();
                return null;
            default:
                break;
        }
        return null;
    }
}
