/*
 * Invoked as a function, stores the fetched bitmap in the owner's wave-image slot; owner must be
 * assigned before any call, since reading an unset lateinit property throws.
 */
package com.lorvodex.redmap.basepoimap.model

import android.graphics.Bitmap
import com.lorvodex.robust.PatchProxy

class WaveFetchCallback : (Bitmap) -> Unit {
        lateinit var owner: LocationImageInfo // 持有外部LocationImageInfo对象
        fun onBitmapFetched(bitmap: Bitmap) {
            if (PatchProxy.proxyVoid1Para(bitmap, this, WaveFetchCallback::class.java, 10761)) {
                return
            }
            owner.waveBitmap = bitmap
        }

        override fun invoke(p1: Bitmap) {
            onBitmapFetched(p1)
        }
    }
