package com.lorvodex.android.redutils.photoview;

import android.widget.ImageView;

/** Stand-in for the photo-view library's listener: called on a single tap outside the displayed image. */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
