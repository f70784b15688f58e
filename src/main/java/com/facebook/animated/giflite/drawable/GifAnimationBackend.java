/*
 * Draws GIF frames through an android.graphics.Movie by seeking the movie to a frame's start time
 * and drawing it at an offset that centres it inside the drawable bounds. Frame start times are
 * the sum of decoder.f() over all earlier frames, computed on first request and cached in
 * frameStartTimes. setBounds sets offsetX and offsetY, so until it runs frames are drawn at 0,0.
 * The decoder, movie and frameStartTimes fields must be assigned before any draw or size query.
 */
package com.facebook.animated.giflite.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.animated.giflite.decoder.GifMetadataDecoder;
import com.facebook.fresco.animation.backend.AnimationBackend;

public class GifAnimationBackend implements AnimationBackend {
    public GifMetadataDecoder decoder;
    public int[] frameStartTimes;
    public Movie movie;
    public float offsetX;
    public float offsetY;

    @Override
    public void clear() {
    }

    @Override
    public void e(ColorFilter colorfilter) {
    }

    @Override
    public void g(int alpha) {
    }

    @Override
    public boolean h(Drawable parent, Canvas canvas, int frameNumber) {
        // The seek must come before draw, because Movie.draw renders whatever frame matches the
        // time last set.
        this.movie.setTime(getFrameStartTime(frameNumber));
        this.movie.draw(canvas, this.offsetX, this.offsetY);
        return true;
    }

    @Override
    public int a() {
        return this.decoder.d();
    }

    @Override
    public int b() {
        return this.decoder.g();
    }

    public final int getFrameStartTime(int frameNumber) {
        // Frame 0, and any frame number past the cache length, start at time 0.
        if (frameNumber == 0 || frameNumber >= this.frameStartTimes.length) {
            return 0;
        }
        // A non-zero cached value is reused; a slot that is still 0 is summed again.
        if (this.frameStartTimes[frameNumber] != 0) {
            return this.frameStartTimes[frameNumber];
        }
        // Adds each earlier frame's f() into the slot, which is 0 at this point. Example: f(0) =
        // 100 and f(1) = 80 give frame 2 a start time of 180.
        for (int previousFrame = 0; previousFrame < frameNumber; previousFrame++) {
            int[] startTimes = this.frameStartTimes;
            startTimes[frameNumber] = startTimes[frameNumber] + this.decoder.f(previousFrame);
        }
        return this.frameStartTimes[frameNumber];
    }

    public final void updateScaleAndOffset(int boundsWidth, int boundsHeight, int movieWidth, int movieHeight) {
        float scale;
        // Example: bounds 200x200 and movie 100x50 give a movie ratio of 2 and a bounds ratio of
        // 1, so scaledHeight = 100, scaledWidth = 200 and scale = 2.
        float movieAspectRatio = ((float) movieWidth) / ((float) movieHeight);
        float boundsAspectRatio = ((float) boundsWidth) / ((float) boundsHeight);
        int scaledWidth = boundsWidth;
        int scaledHeight = boundsHeight;
        if (boundsAspectRatio > movieAspectRatio) {
            scaledWidth = (int) (movieAspectRatio * ((float) boundsHeight));
        } else if (boundsAspectRatio < movieAspectRatio) {
            scaledHeight = (int) (((float) boundsWidth) / movieAspectRatio);
        }
        scale = ((float) scaledWidth) / ((float) movieWidth);
        // Offsets are divided by scale, so they are in the movie's own units: the example above
        // gives offsetX 0 and offsetY (200 - 100) / 2 / 2 = 25.
        this.offsetX = (((float) (boundsWidth - scaledWidth)) / 2.0f) / scale;
        this.offsetY = (((float) (boundsHeight - scaledHeight)) / 2.0f) / scale;
    }

    @Override
    public void setBounds(Rect bounds) {
        // Width and height come from the Rect's edges, and the movie's intrinsic size is passed in
        // as the fitting target.
        updateScaleAndOffset(bounds.right - bounds.left, bounds.bottom - bounds.top, this.movie.width(), this.movie.height());
    }

    @Override
    public int c() {
        return this.movie.width();
    }

    @Override
    public int f(int frameNumber) {
        return this.decoder.f(frameNumber);
    }

    @Override
    public int d() {
        return this.movie.height();
    }
}
