package com.lorvodex.component.impl

import android.content.Intent

/**
 * 路由完成后，跳转的路由，最终的请求
 */
data class RouterResult(
    val originalRequest: RouterRequest,
    val finalRequest: RouterRequest,
    val targetIntent: Intent?
)
