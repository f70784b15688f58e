/*
 * Delivers the activity's ViewModelStore via a zero-argument function, unless a patch delivers it
 * first.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.internal.Lambda

class MainActivity2SpecialInlinedViewModelsDefault26(private val activity: ComponentActivity) :
    Lambda<ViewModelStore>(0),
    () -> ViewModelStore {
    /**
     * Every call reads the store from the activity anew; this object keeps no copy.
     */
    override fun invoke(): ViewModelStore {
        // A hot patch may supply the result instead
        val result: PatchProxyResult = PatchProxy.proxy0Para(
            this,
            MainActivity2SpecialInlinedViewModelsDefault26::class.java,
            90675
        )
        // A null or differently typed patch result makes this cast throw.
        if (result.isSupported) return result.result as ViewModelStore
        return activity.viewModelStore
    }
}
