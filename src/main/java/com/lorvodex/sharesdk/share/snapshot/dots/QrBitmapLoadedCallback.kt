/*
 * Stores a loaded bitmap as the view's third bitmap and starts stitching once all three are set; a
 * null bitmap keeps stitching pending.
 */
package com.lorvodex.sharesdk.share.snapshot.dots

import android.graphics.Bitmap
import com.lorvodex.xhs.log.XHSLog

class QrBitmapLoadedCallback(private val view: DotsPageSnapshotView) : Function1<Bitmap?, Unit> {

    override fun invoke(bitmap: Bitmap?) {
        view.thirdBitmap = bitmap
        XHSLog.debugAppLog("DotsPageSnapshotView", "获取二维码bitmap完成")
        if (view.isAllBitmapsReady()) {
            view.stitchImages()
        }
    }
}
