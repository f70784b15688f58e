/*
 * Shares one lazily created Gson instance across the module.
 */
package com.lorvodex.chat_agent.util

import com.google.gson.Gson

/**
 * 提供统一的 Gson 实例，供模块内部使用。
 */
internal object ChatAgentGsonProvider {
    val globalGson: Gson by lazy { Gson() }
}
