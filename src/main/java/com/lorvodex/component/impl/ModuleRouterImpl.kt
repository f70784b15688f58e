package com.lorvodex.component.impl

import android.app.Activity
import androidx.annotation.CallSuper

/**
 * The route table of one host (generated as <Host>RouterGenerated): normalized url (scheme://host/path) to the
 * activity class it opens. [initMap] fills [routerMap].
 */
abstract class ModuleRouterImpl {

    @JvmField
    protected val routerMap: MutableMap<String, Class<out Activity>> = HashMap()

    abstract fun getHost(): String

    @CallSuper
    open fun initMap() {
    }

    fun getRouterMap(): Map<String, Class<out Activity>> = routerMap
}
