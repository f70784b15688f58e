package com.lorvodex.rn.spi.ui

/**
 * 让RN透明，背后可以看见Native的背景
 */
interface IRNReactTransparent {
    /**
     * Closes the transparent page; closeReactView calls this in place of finish().
     */
    fun closeAnimator()
}
