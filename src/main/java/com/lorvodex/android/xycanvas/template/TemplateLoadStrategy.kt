/*
 * Two ways of choosing which template copy to load.
 */
package com.lorvodex.android.xycanvas.template

/**
 * 模板加载策略
 */
enum class TemplateLoadStrategy {
    HIGHEST_VERSION,
    
    PRESET_FIRST
}
