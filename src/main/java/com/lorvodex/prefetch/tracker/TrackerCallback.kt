/*
 * Receives the final outcome for a resource id.
 */
package com.lorvodex.prefetch.tracker

interface TrackerCallback {
    fun onResult(resId: String, bundleDownloadSuccess: Boolean)
}
