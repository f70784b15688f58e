/*
 * Enumerates three render modes: SSR, SSR_PRELOAD and CSR.
 */
package com.lorvodex.xhsreactnative.utils.ssr

/**
 * 渲染方式
 */
enum class RenderType {
    SSR,
    SSR_PRELOAD,
    CSR
}
