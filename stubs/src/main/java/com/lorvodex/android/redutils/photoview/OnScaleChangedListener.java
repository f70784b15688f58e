package com.lorvodex.android.redutils.photoview;

/** Stand-in for the photo-view library's listener: called on each pinch step with its factor and focus. */
public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
