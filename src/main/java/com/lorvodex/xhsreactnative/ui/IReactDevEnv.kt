/*
 * Reports whether bundle dev support is enabled and which bundle type is in use.
 */
package com.lorvodex.xhsreactnative.ui

interface IReactDevEnv {
    fun isBundleDevSupport(): Boolean
    val bundleType: String
}
