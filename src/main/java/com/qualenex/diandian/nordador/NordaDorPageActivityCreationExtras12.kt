/*
 * Supplies the CreationExtras used when a view model is built for a ComponentActivity: the
 * caller-given producer is tried first, and the activity's defaultViewModelCreationExtras is the
 * fallback.
 */
package com.qualenex.diandian.nordador

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class NordaDorPageActivityCreationExtras12(
    val function: Function0<CreationExtras?>?,
    val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val result = PatchProxy.proxy0Para(this, NordaDorPageActivityCreationExtras12::class.java, 90404)
        // When PatchProxy reports isSupported, its value is cast to CreationExtras and returned,
        // and the normal lookup below is skipped.
        if (result.isSupported) {
            return result.result as CreationExtras
        }
        // Falls back to the activity's defaults when function is null and also when it returns
        // null.
        return this.function?.invoke() ?: this.activity.defaultViewModelCreationExtras
    }
}
