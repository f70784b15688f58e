/*
 * Controller base that routes initialization to initComponents, which each subclass must
 * implement.
 */
package com.lorvodex.foundation.core.v2.compat

import com.lorvodex.foundation.core.v2.Controller

/**
 * 兼容旧版LCB的Controller
 */
public abstract class CompatController<C : CompatController<C>> : Controller() {

    override fun onInitialize() {
        initComponents()
    }

    abstract fun initComponents()


}
