/*
 * Predicate over weak drawable references that invalidates a still-live drawable so it redraws;
 * PatchProxy can supply the answer instead.
 */
package com.lorvodex.dots.component.outfit.page

import android.graphics.drawable.Drawable
import com.lorvodex.robust.PatchProxy
import java.lang.ref.WeakReference

object DotsOutfitPageUpdateMoreAppearance1 : (WeakReference<Drawable>) -> Boolean {
    override fun invoke(reference: WeakReference<Drawable>): Boolean {
        val result = PatchProxy.proxy1Para(reference, this, DotsOutfitPageUpdateMoreAppearance1::class.java, 97005)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Read once into a local, so the null check and the invalidate call see the same object.
        val drawable = reference.get()
        drawable?.invalidateSelf()
        // true when the drawable is gone, so the reference can be dropped
        return drawable == null
    }
}
