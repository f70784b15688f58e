/*
 * Stores a loaded bitmap as the view's second bitmap, then starts stitching once all three bitmaps
 * are set; a null bitmap leaves stitching pending.
 */
package com.lorvodex.sharesdk.share.snapshot.dots

import android.graphics.Bitmap
import com.lorvodex.xhs.log.XHSLog

class LongImageLoadedCallback(private val view: DotsPageSnapshotView) : Function1<Bitmap?, Unit> {

    override fun invoke(bitmap: Bitmap?) {
        view.secondBitmap = bitmap
        XHSLog.debugAppLog("DotsPageSnapshotView", "获取长图bitmap完成")
        if (view.isAllBitmapsReady()) {
            view.stitchImages()
        }
    }
}
