package com.qualenex.diandian.manager

import android.view.View
import com.lihang.ShadowLayout

/**
 * 抽屉开启时被推动内容区域的宿主信息。
 *
 * 使用说明：
 * - 本类只保存视图引用与抽屉状态回调，不承载业务状态。
 */
data class DrawerPushContentHost(
    val rootLayout: View,
    val shadowLayout: ShadowLayout,
    val scrimOverlay: View? = null,
    val onDrawerStateChanged: (Boolean) -> Unit = {}
)
