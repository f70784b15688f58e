/*
 * Adds owner-aware foreground and background callbacks to an APM module.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.dots.api.DotsAPMModule

interface DotsOwnedStreamFluencyModule : DotsAPMModule {
    fun onForeground(owner: Any)

    fun onBackground(owner: Any)
}
