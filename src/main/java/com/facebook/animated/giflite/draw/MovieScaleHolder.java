package com.facebook.animated.giflite.draw;

public class MovieScaleHolder {
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;

    public float scale = 1.0f;
    public final int movieWidth;

    public final int movieHeight;
    public int viewHeight;
    public int viewWidth;

    public MovieScaleHolder(int width, int height) {
        this.movieWidth = width;
        this.movieHeight = height;
    }

    /**
     * Fits the movie into the view at its own aspect ratio, centred on the spare axis. Example:
     * movie 100x50, view 200x200 gives scaled 200x100, scale 2, offsetY 25.
     */
    public final synchronized void calculateScaleAndOffset() {
        int movieWidth = this.movieWidth;
        float movieAspectRatio = ((float) movieWidth) / ((float) this.movieHeight);
        int viewWidth = this.viewWidth;
        int viewHeight = this.viewHeight;
        float viewAspectRatio = ((float) viewWidth) / ((float) viewHeight);
        int scaledWidth;
        int scaledHeight;
        if (viewAspectRatio > movieAspectRatio) {
            scaledWidth = (int) (((float) viewHeight) * movieAspectRatio);
            scaledHeight = viewHeight;
        } else if (viewAspectRatio < movieAspectRatio) {
            scaledHeight = (int) (((float) viewWidth) / movieAspectRatio);
            scaledWidth = viewWidth;
        } else {
            scaledWidth = viewWidth;
            scaledHeight = viewHeight;
        }
        // A view wider than the movie scales the movie up to the fitted width; otherwise scale is
        // the view width over the movie width, so for positive widths it never exceeds 1.
        if (viewWidth > movieWidth) {
            this.scale = ((float) scaledWidth) / ((float) movieWidth);
        } else if (movieWidth > viewWidth) {
            this.scale = ((float) viewWidth) / ((float) movieWidth);
        } else {
            this.scale = 1.0f;
        }
        this.offsetX = (((float) (viewWidth - scaledWidth)) / 2.0f) / this.scale;
        this.offsetY = (((float) (viewHeight - scaledHeight)) / 2.0f) / this.scale;
    }

    public synchronized float getOffsetX() {
        return this.offsetX;
    }

    public synchronized float getScale() {
        return this.scale;
    }

    public synchronized float getOffsetY() {
        return this.offsetY;
    }

    public synchronized void setViewSize(int viewWidth, int viewHeight) {
        // An unchanged size skips recalculation. A zero height makes the float ratios infinite or
        // NaN rather than throwing.
        if (this.viewWidth == viewWidth) {
            if (this.viewHeight == viewHeight) {
                return;
            }
        }
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        calculateScaleAndOffset();
    }
}
