package com.lorvodex.dots.api

/**
 * Default APM module implementation (no-op)
 */
object DefaultDotsAPMModule : DotsAPMModule {
    /**
     * Both hooks defer to the interface defaults, which do nothing.
     */
    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}
