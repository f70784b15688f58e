/*
 * Returns the activity's ViewModelStore for view model lookup, or a proxy result instead when the
 * proxy reports support.
 */
package com.qualenex.diandian.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

open class `MainActivity2$special$$inlined$viewModels$default$35`(
    val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    final override fun invoke(): ViewModelStore {
        val patchProxy = PatchProxy.proxy0Para(
            this,
            `MainActivity2$special$$inlined$viewModels$default$35`::class.java,
            91749
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as ViewModelStore
        }
        // Each call asks the activity afresh, so no store is held by this object.
        return activity.viewModelStore
    }
}
