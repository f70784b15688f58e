/*
 * Contract for opening a URL with a context and an argument bundle.
 */
package com.lorvodex.xhsaction

import android.content.Context
import android.os.Bundle

interface RouterProxy {
    /**
     * 路由操作
     */
    fun open(
        url: String,
        context: Context,
        arguments: Bundle
    )
}
