/*
 * Subclasses supply their action list through config(); name() returns their runtime KClass.
 */
package com.lorvodex.devkit.config

import com.lorvodex.devkit.action.DevkitAction

abstract class XYDevConfigAbs {
    fun name() = this::class

    abstract fun config(): MutableList<DevkitAction>
}
