/*
 * Host-supplied image loading that reports through BitmapCallback and returns a Cancellable.
 */
package com.lorvodex.xymap.service

public interface ImageLoaderService {
    public fun loadImage(
        url: String,
        width: Int,
        height: Int,
        listener: BitmapCallback,
    ): Cancellable
}
