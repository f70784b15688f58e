/*
 * Holds the switches for rendering a message, all fixed at construction, plus three shared presets
 * on the companion. Each preset getter first calls PatchProxy.proxy0Para with its own numeric id.
 * If the result reports isSupported, that result is cast and returned instead of the preset stored
 * when the companion was initialised.
 */
package com.lorvodex.dots.component.message

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class DotsMessageRenderOptions(
    val showAvatar: Boolean = true,
    val showTimestamp: Boolean = true,
    val compact: Boolean = false,
    val showInteractionElements: Boolean = true,
    val useSoftwareCanvasLayer: Boolean = false
) {
    companion object {
        val DEFAULT: DotsMessageRenderOptions = DotsMessageRenderOptions()
            get() {
                val result: PatchProxyResult = PatchProxy.proxy0Para(this, Companion::class.java, 69614)
                return if (result.isSupported) result.result as DotsMessageRenderOptions else field
            }

        /**
         * Differs from DEFAULT only by hiding the avatar, so the timestamp and interaction
         * elements still show.
         */
        val TIMESTAMP_ONLY: DotsMessageRenderOptions = DotsMessageRenderOptions(showAvatar = false)
            get() {
                val result: PatchProxyResult = PatchProxy.proxy0Para(this, Companion::class.java, 69615)
                return if (result.isSupported) result.result as DotsMessageRenderOptions else field
            }

        /**
         * Hides avatar and timestamp and sets compact; showInteractionElements stays true and
         * useSoftwareCanvasLayer stays false.
         */
        val COMPACT: DotsMessageRenderOptions = DotsMessageRenderOptions(
            showAvatar = false,
            showTimestamp = false,
            compact = true
        )
            get() {
                val result: PatchProxyResult = PatchProxy.proxy0Para(this, Companion::class.java, 69616)
                return if (result.isSupported) result.result as DotsMessageRenderOptions else field
            }
    }
}
