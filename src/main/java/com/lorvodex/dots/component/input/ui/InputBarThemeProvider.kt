/*
 * Gives the input bar its theme configuration through a single ability module.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.api.DotsAppAbilityModule

interface InputBarThemeProvider {
    /**
     * 主题模块配置。
     */
    val abilityModule: DotsAppAbilityModule
}
