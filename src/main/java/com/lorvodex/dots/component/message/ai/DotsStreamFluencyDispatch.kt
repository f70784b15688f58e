/*
 * Forwards foreground and background changes to an APM module. Owner-aware modules get the owner,
 * and any other module gets the plain enter call, so the owner is dropped.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.dots.api.DotsAPMModule

internal object DotsStreamFluencyDispatch {

    fun dispatchForeground(module: DotsAPMModule, owner: Any) {
        // The smart cast lets the owner-aware callback be called without an explicit cast.
        if (module is DotsOwnedStreamFluencyModule) {
            module.onForeground(owner)
        } else {
            module.enterForeground()
        }
    }

    fun dispatchBackground(module: DotsAPMModule, owner: Any) {
        if (module is DotsOwnedStreamFluencyModule) {
            module.onBackground(owner)
        } else {
            module.enterBackground()
        }
    }
}
