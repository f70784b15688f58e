package com.lorvodex.rn.spi.ui

/**
 * 让RN透明，背后可以看见Native的背景
 */
interface IRNReactTransparent {
    /**
     * Takes no view argument, so implementers apply the transparency to their own views.
     */
    fun makeTransparent()
}
