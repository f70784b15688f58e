/*
 * Base for the detectors: detectIfEnabled calls the subclass's detect only when isEnabled returns
 * true, which is the default, and the base detect does nothing.
 */
package com.lorvodex.net.nqev2.detector

import com.lorvodex.robust.PatchProxy

abstract class Detector {
    fun detectIfEnabled() {
        if (PatchProxy.proxyVoid0Para(this, Detector::class.java, 43986)) {
            return
        }
        if (isEnabled()) {
            detect()
        }
    }

    open fun isEnabled(): Boolean {
        val result = PatchProxy.proxy0Para(this, Detector::class.java, 43987)
        if (result.isSupported) return result.result as Boolean
        return true
    }

    open fun detect() {
    }
}
