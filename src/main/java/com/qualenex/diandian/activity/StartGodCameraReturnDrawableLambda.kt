/*
 * A callback that takes a loaded Drawable and forwards it to MainActivity2.forwardImageTransition.
 * It also passes the flag reference, views, activity and start and end rectangles captured at
 * construction, and labels the source "glide".
 */
package com.qualenex.diandian.activity

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class StartGodCameraReturnDrawableLambda(
    private val flag: Ref.BooleanRef,
    private val imageView: ImageView,
    private val view: View,
    private val container: ViewGroup,
    private val activity: MainActivity2,
    private val fromRect: Rect,
    private val toRect: Rect
) : Lambda<Unit>(1), (Drawable) -> Unit {
    override fun invoke(drawable: Drawable) {
        // If the patch proxy handles the call, the drawable is not forwarded.
        if (PatchProxy.proxyVoid1Para(
                drawable,
                this,
                StartGodCameraReturnDrawableLambda::class.java,
                92368
            )
        ) {
            return
        }
        // The constructor fields are passed in declaration order, followed by the label and the
        // drawable.
        MainActivity2.forwardImageTransition(
            flag,
            imageView,
            view,
            container,
            activity,
            fromRect,
            toRect,
            "glide",
            drawable
        )
    }
}
