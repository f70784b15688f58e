package com.lorvodex.dots.component.input.ui

/**
 * 输入栏首次附加时的静态视图初始状态配置。
 *
 * @property alpha View 透明度，取值 0 到 1，可为 null。
 * @property enabled View 是否可用，可为 null。
 * @property selected View 是否选中，可为 null。
 * @property activated View 是否激活，可为 null。
 */
data class InputBarInitialStateConfig(
    val alpha: Float? = null,
    val enabled: Boolean? = null,
    val selected: Boolean? = null,
    val activated: Boolean? = null,
) {
    /**
     * Null skips the check. NaN, 1.5f or -0.1f throw IllegalArgumentException at construction.
     */
    init {
        require(alpha == null || alpha.isFinite() && alpha in 0f..1f) {
            "View 透明度必须位于 0 到 1 之间"
        }
    }
}
