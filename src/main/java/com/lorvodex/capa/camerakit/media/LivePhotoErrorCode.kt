/*
 * Numeric live-photo failure codes, grouped by thousands: 1xxx for pictures, 2xxx for video, 3xxx
 * for paths.
 */
package com.lorvodex.capa.camerakit.media

enum class LivePhotoErrorCode(val code: Int) {
    TAKE_PICTURE_FINISH_BUT_EMPTY(1001),
    TAKE_PICTURE_FAIL(1002),

    TAKE_VIDEO_FINISH_BUT_PATH_EMPTY(2001),
    TAKE_VIDEO_CACHE_CANCEL(2002),
    TAKE_VIDEO_CACHE_ERROR(2003),

    PATH_FORMAT_ILLEGAL(3001)
}
