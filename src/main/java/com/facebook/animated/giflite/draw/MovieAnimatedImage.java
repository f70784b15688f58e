/*
 * Presents an array of MovieFrame objects as an AnimatedImage, answering frame count, sizes, loop
 * count and per-frame info from them. The constructor fills frameDurations once from each frame's
 * e() value, and i() hands back that same array on every call. Overall width and height are read
 * from frame 0, so an instance built with an empty array throws from getWidth and getHeight.
 */
package com.facebook.animated.giflite.draw;

import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;

public class MovieAnimatedImage implements AnimatedImage {
    public final int[] frameDurations;
    public final MovieFrame[] frames;

    public final int loopCount;

    public final int timeDuration;

    public final int width;

    public MovieAnimatedImage(MovieFrame[] frames, int loopCount, int timeDuration, int width) {
        this.frames = frames;
        this.loopCount = loopCount;
        this.timeDuration = timeDuration;
        this.width = width;
        // One slot per frame, filled in frame order; the constructor calls e() on every element,
        // so each frame must be non-null.
        this.frameDurations = new int[frames.length];
        for (int i = 0; i < frames.length; i++) {
            this.frameDurations[i] = this.frames[i].e();
        }
    }

    @Override
    public AnimatedDrawableFrameInfo c(int frameNumber) {
        // frameNumber must lie in 0 to a() - 1, or the array access throws
        // ArrayIndexOutOfBoundsException.
        MovieFrame frame = this.frames[frameNumber];
        return new AnimatedDrawableFrameInfo(frameNumber, frame.b(), frame.c(), frame.getWidth(), frame.getHeight(), AnimatedDrawableFrameInfo.BlendOperation.BLEND_WITH_PREVIOUS, this.frames[frameNumber].d());
    }

    @Override
    public int a() {
        return this.frames.length;
    }

    @Override
    public int b() {
        return this.width;
    }

    @Override
    public boolean d() {
        // Returns true unconditionally, whatever frames the instance holds.
        return true;
    }

    @Override
    public int e() {
        return this.loopCount;
    }

    @Override
    public AnimatedImageFrame f(int index) {
        return this.frames[index];
    }

    @Override
    public int getHeight() {
        // The first frame's size stands for the whole image; later frames are not consulted.
        return this.frames[0].getHeight();
    }

    @Override
    public int getWidth() {
        return this.frames[0].getWidth();
    }

    @Override
    public int[] i() {
        // The internal array itself is returned, so a caller that writes into it changes what
        // later calls see.
        return this.frameDurations;
    }
}
