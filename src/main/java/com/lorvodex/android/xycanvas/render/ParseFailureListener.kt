/*
 * A Lottie failure listener that only logs the throwable from a failed parse or download, under
 * the LottieViewComponent tag.
 */
package com.lorvodex.android.xycanvas.render

import com.airbnb.lottie.LottieListener
import com.midenor.android.dsl.jsengine.log.Logger

class ParseFailureListener : LottieListener<Throwable> {
    override fun onResult(result: Throwable?) {
        Logger.logWarn("LottieViewComponent") {
            "parse or download resource failed, throwable is ${result?.toString()}"
        }
    }
}
