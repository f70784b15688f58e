/*
 * Callback given a ReactRootView with price and startTime when FMP is reached.
 */
package com.lorvodex.rn.tracker

import com.facebook.react.ReactRootView

interface FmpListener {
    fun onFmpReached(reactRootView: ReactRootView, price: Long, startTime: Long)
}
