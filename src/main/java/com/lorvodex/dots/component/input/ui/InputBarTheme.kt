package com.lorvodex.dots.component.input.ui

import android.content.Context
import android.content.ContextWrapper
import com.lorvodex.dots.api.DotsAppAbilityModule
import com.lorvodex.dots.api.DotsModuleCenter

/**
 * Walks the context wrapper chain looking for an [InputBarThemeProvider];
 * falls back to the global ability module when none is found.
 */
internal fun resolveAbilityModule(context: Context): DotsAppAbilityModule {
    var current: Context? = context
    while (current != null) {
        // The provider nearest the given context wins over any further down the chain.
        if (current is InputBarThemeProvider) {
            return current.abilityModule
        }
        val base = (current as? ContextWrapper)?.baseContext
        // Stops at a non-wrapper or a wrapper whose base is itself, so the walk never loops
        // forever.
        if (base == null || base === current) {
            return DotsModuleCenter.appAbilityModule
        }
        current = base
    }
    return DotsModuleCenter.appAbilityModule
}
