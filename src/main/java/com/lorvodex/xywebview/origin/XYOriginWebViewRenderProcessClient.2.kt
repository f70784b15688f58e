package com.lorvodex.xywebview.origin

import android.webkit.WebViewRenderProcess
import androidx.annotation.RequiresApi
import com.lorvodex.xywebview.entities.XYWebViewRenderProcess

fun WebViewRenderProcess.adapt(): XYWebViewRenderProcess {
    return object : XYWebViewRenderProcess() {
        @RequiresApi
        override fun terminate(): Boolean {
            return this@adapt.terminate()
        }

    }
}
