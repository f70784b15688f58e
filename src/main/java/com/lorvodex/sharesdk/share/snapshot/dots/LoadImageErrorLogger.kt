/*
 * A shared singleton that handles an image-load error by printing its stack trace and writing it
 * to the debug app log.
 */
package com.lorvodex.sharesdk.share.snapshot.dots

import com.lorvodex.xhs.log.XHSLog

class LoadImageErrorLogger private constructor() : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
        XHSLog.debugAppLog("DotsPageSnapshotView", "loadImage: DotsPageShare 加载file fail $error")
    }

    companion object {

        val instance = LoadImageErrorLogger()
    }
}
