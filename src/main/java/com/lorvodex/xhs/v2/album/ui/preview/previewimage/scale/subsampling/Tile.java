/*
 * Holds one rectangle of the source image at one sample size, along with its decoded bitmap and
 * the loading and visibility flags the view reads to decide drawing, decoding and recycling.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Tile {

    /**
     * Stays null until decoded, and becomes null again when the view recycles it.
     */
    public Bitmap bitmap;
    public boolean loading;
    public boolean visible;
    /**
     * Overwritten each time the view maps the tile to view coordinates.
     */
    public final Rect viewRect = new Rect();
    public final int sampleSize;
    public final Rect sourceRect;
    public final Rect adjustedSourceRect = new Rect();

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect getViewRect() {
        return viewRect;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public Rect getSourceRect() {
        return sourceRect;
    }

    public Rect getAdjustedSourceRect() {
        return adjustedSourceRect;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * sourceRect is stored as given, not copied.
     */
    public Tile(int sampleSize, Rect sourceRect) {
        this.sampleSize = sampleSize;
        this.sourceRect = sourceRect;
    }
}
