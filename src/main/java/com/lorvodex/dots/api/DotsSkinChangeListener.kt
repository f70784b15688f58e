package com.lorvodex.dots.api

/**
 * Dots 皮肤模式变更监听器。
 */
fun interface DotsSkinChangeListener {
    /**
     * 皮肤模式切换回调。
     *
     * @param isNightMode `true` 表示夜间模式，`false` 表示白天模式。
     */
    fun onSkinChanged(isNightMode: Boolean)
}
