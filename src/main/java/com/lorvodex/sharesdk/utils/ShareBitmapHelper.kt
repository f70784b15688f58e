/*
 * Empty helper class whose only shared object is the companion's instance.
 */
package com.lorvodex.sharesdk.utils

class ShareBitmapHelper {
    companion object {
        @JvmField
        val instance: ShareBitmapHelper = ShareBitmapHelper()
    }
}
