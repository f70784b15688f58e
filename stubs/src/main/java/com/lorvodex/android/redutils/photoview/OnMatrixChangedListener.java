package com.lorvodex.android.redutils.photoview;

import android.graphics.RectF;

/** Stand-in for the photo-view library's listener: called with the displayed image rect after each zoom or pan. */
public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
