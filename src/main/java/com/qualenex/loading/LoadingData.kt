package com.qualenex.loading

/**
 * Loading 数据模型
 */
data class LoadingData(
    val content: String = "",           // 主文本
    val action: String = ACTION_INIT,    // 状态描述，默认 init
    val isDismissing: Boolean = false,    // 是否正在消失（用于渐隐动画标记）
    val detail: LoadingDetail? = null     // 详细数据
) {
    /**
     * 判断是否使用长 Loading 模式
     */
    val isDetailMode: Boolean get() = detail != null

    /**
     * ACTION_INIT is also a DEFAULT_MAP key, so the default action resolves to the cloud
     * animation.
     */
    companion object {
        // 预定义的 action 值
        const val ACTION_INIT = "init"
    }
}
