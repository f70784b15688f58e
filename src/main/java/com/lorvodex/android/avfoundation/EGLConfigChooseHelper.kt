/*
 * Picks the EGL config attribute array: recordable requests get CONFIG_PIXEL_BUFFER and all others
 * get CONFIG_PLAIN, unless PatchProxy supplies the array.
 */
package com.lorvodex.android.avfoundation

import com.lorvodex.graphic.EglZeusBase
import com.lorvodex.robust.PatchProxy

object EGLConfigChooseHelper {
    val TAG = "EGLConfigChooseHelper"
    var pixelBufferConfig: IntArray = EglZeusBase.CONFIG_PIXEL_BUFFER

    /**
     * getEglConfig(true) yields the pixel-buffer config and getEglConfig(false) the plain one;
     * EGL14RootContextFactory passes false.
     */
    fun getEglConfig(shouldRecordable: Boolean): IntArray {
        val proxyResult = PatchProxy.proxy1Para(shouldRecordable, this, EGLConfigChooseHelper::class.java, 4)
        if (proxyResult.isSupported) {
            return proxyResult.result as IntArray
        }
        return if (shouldRecordable) {
            EglZeusBase.CONFIG_PIXEL_BUFFER
        } else {
            EglZeusBase.CONFIG_PLAIN
        }
    }
}
