/*
 * Runs whatever action was assigned. Invoking before assigning throws
 * UninitializedPropertyAccessException.
 */
package com.lorvodex.xymap.rn_components.rnmap

class RunAfterMapCreateAction : Function0<Unit> {
    override fun invoke() {
        action.invoke()
    }

    public lateinit var action: Function0<Unit>
}
