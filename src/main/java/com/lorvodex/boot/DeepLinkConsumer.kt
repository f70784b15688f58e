/*
 * When told a deep link was seen, runs and forgets the callback registered for its tag. A false
 * value does nothing.
 */
package com.lorvodex.boot

import io.reactivex.functions.Consumer

internal class DeepLinkConsumer : Consumer<Boolean> {

    lateinit var tag: String

    override fun accept(isDeepLink: Boolean) {
        if (isDeepLink) {
            // Reads the callback before removeTag drops it, so it can still be invoked afterwards.
            val proxyBlock = DeepLinkDetector.callbacks[tag]
            DeepLinkDetector.removeTag(tag)
            proxyBlock?.invoke()
        }
    }
}
