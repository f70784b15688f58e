/*
 * Immutable holder for a bundle update's download URL; @Keep stops shrinkers removing it.
 */
package com.lorvodex.xhsreactnative.resource

import androidx.annotation.Keep

@Keep
data class BundleUpdateExtraInfo(val downloadUrl: String)
