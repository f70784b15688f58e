/*
 * A zero-argument callback that restores a view to full opacity when it runs, checking the shared
 * boolean reference at that moment.
 */
package com.qualenex.diandian.activity

import android.view.View
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class StartGodCameraReturnAlphaLambda(
    private val flag: Ref.BooleanRef,
    private val view: View
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // A true patch proxy result skips the restore.
        if (PatchProxy.proxyVoid0Para(this, StartGodCameraReturnAlphaLambda::class.java, 91422)) {
            return
        }
        // Show the view again unless the flag has been set.
        if (!flag.element) {
            view.alpha = 1f
        }
    }
}
