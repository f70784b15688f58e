package com.lorvodex.android.redutils.photoview;

import android.view.View;

/** Stand-in for the photo-view library's listener: called on a single tap anywhere on the view. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
