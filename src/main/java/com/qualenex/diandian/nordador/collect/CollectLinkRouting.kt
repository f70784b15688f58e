package com.qualenex.diandian.nordador.collect

import android.net.Uri

/**
 * 判断是否把链接交给 [CollectLinkRouting.routeCollectLink] 的 route 处理。
 */
object CollectLinkRouting {
    /**
     * @param type 为 2 或 6 时参与链接解析；其它类型返回 false。type 为 6 且 text 非空白时，以 text 代替 link。
     * @return true 表示已由 [route] 处理
     */
    fun routeCollectLink(
        type: Int,
        link: String?,
        text: String?,
        route: (String) -> Boolean,
    ): Boolean {
        val trimmedText = text?.trim()?.takeIf { it.isNotEmpty() }
        // Type 6 uses the trimmed text when it is non-blank; otherwise the link is used, even if
        // null.
        val resolved = if (type == 6 && trimmedText != null) trimmedText else link
        if (type != 2 && type != 6) return false
        val raw = resolved?.trim()?.takeIf { it.isNotEmpty() } ?: return false
        val uri = runCatching { Uri.parse(raw) }.getOrNull() ?: return false
        // Both scheme and host are required, so relative paths and host-less URIs such as
        // "mailto:x" are rejected.
        if (uri.scheme.isNullOrEmpty() || uri.host.isNullOrEmpty()) return false
        return route(raw)
    }
}
