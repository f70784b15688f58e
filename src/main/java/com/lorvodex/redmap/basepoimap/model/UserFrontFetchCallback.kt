/*
 * Invoked as a function, stores the fetched bitmap in the owner's front-image slot; owner must be
 * assigned first, since reading an unset lateinit property throws.
 */
package com.lorvodex.redmap.basepoimap.model

import android.graphics.Bitmap
import com.lorvodex.robust.PatchProxy

class UserFrontFetchCallback : (Bitmap) -> Unit {
    lateinit var owner: LocationImageInfo // 持有外部LocationImageInfo对象
    fun onBitmapFetched(bitmap: Bitmap) {
        if (PatchProxy.proxyVoid1Para(bitmap, this, UserFrontFetchCallback::class.java, 10756)) {
            return
        }
        owner.userFrontBitmap = bitmap
    }

    override fun invoke(p1: Bitmap) {
        onBitmapFetched(p1)
    }
}
