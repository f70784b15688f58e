/*
 * Invoked as a function, stores the fetched bitmap in the owner's back-image slot; owner must be
 * assigned first, since reading an unset lateinit property throws.
 */
package com.lorvodex.redmap.basepoimap.model

import android.graphics.Bitmap
import com.lorvodex.robust.PatchProxy

class UserBackFetchCallback : (Bitmap) -> Unit {
    lateinit var owner: LocationImageInfo // 持有外部LocationImageInfo对象
    fun onBitmapFetched(bitmap: Bitmap) {
        if (PatchProxy.proxyVoid1Para(bitmap, this, UserBackFetchCallback::class.java, 10750)) {
            return
        }
        owner.userBackBitmap = bitmap
    }

    override operator fun invoke(p1: Bitmap) {
        onBitmapFetched(p1)
    }
}
