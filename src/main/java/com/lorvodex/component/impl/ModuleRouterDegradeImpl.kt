/*
 * Fills degradeBeans lazily: the first getRouterDegradeBeans call runs initialize(), where
 * subclasses add beans.
 */
package com.lorvodex.component.impl

import androidx.annotation.CallSuper

import com.lorvodex.component.bean.RouterDegradeBean
import com.lorvodex.component.router.IComponentHostRouterDegrade

import kotlin.jvm.JvmField

internal abstract class ModuleRouterDegradeImpl : IComponentHostRouterDegrade {

    private var initialized = false

    @JvmField
    protected val degradeBeans = mutableListOf<RouterDegradeBean>()

    /**
     * Overrides must call super; otherwise the flag stays false and initialize reruns, adding
     * beans again.
     */
    @CallSuper
    protected open fun initialize() {
        this.initialized = true
    }

    override fun getRouterDegradeBeans(): List<RouterDegradeBean> {
        if (!this.initialized) {
            this.initialize()
        }

        // Returns a copy, so callers cannot change the internal list.
        return ArrayList(degradeBeans)
    }
}
