/*
 * Describes one GL texture as a VideoFrame.TextureBuffer. Its id, type, transform matrix and size
 * are fixed at construction. The display sizes copy width and height, so getWidth and getHeight
 * return the constructed size. retain and release forward to a RefCountDelegate that is built
 * around the optional release callback.
 */
package com.lorvodex.android.camera.video;

import android.graphics.Matrix;

import androidx.annotation.Nullable;

import com.lorvodex.render.bean.RefCountDelegate;
import com.lorvodex.render.bean.VideoFrame;
import com.lorvodex.robust.PatchProxy;

public class TextureBufferImpl implements VideoFrame.TextureBuffer {
    public final VideoFrame.TextureBuffer.Type type;
    public final int textureId;
    public final RefCountDelegate refCountDelegate;
    public final int width;
    public final int height;
    public final int displayWidth;
    public final int displayHeight;
    public final Matrix transformMatrix;

    public TextureBufferImpl(int width, int height, VideoFrame.TextureBuffer.Type type, int id, Matrix transformMatrix, @Nullable Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.displayWidth = width;
        this.displayHeight = height;
        this.type = type;
        this.textureId = id;
        this.transformMatrix = transformMatrix;
        // The delegate owns the reference count for this buffer, and the @Nullable parameter lets
        // the release callback be null.
        this.refCountDelegate = new RefCountDelegate(releaseCallback);
    }

    @Override
    public int getWidth() {
        return this.displayWidth;
    }

    @Override
    public int getHeight() {
        return this.displayHeight;
    }

    @Override
    public void retain() {
        // When PatchProxy returns true, the method returns without touching the reference count.
        if (PatchProxy.proxyVoid0Para(this, TextureBufferImpl.class, 11824)) {
            return;
        }
        this.refCountDelegate.retain();
    }

    @Override
    public void release() {
        if (PatchProxy.proxyVoid0Para(this, TextureBufferImpl.class, 11829)) {
            return;
        }
        this.refCountDelegate.release();
    }
}
