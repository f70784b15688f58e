/*
 * Lists where a tool may run: CLIENT, SERVER, LLM, or EITHER.
 */
package com.lorvodex.fortuna.engine.tool

enum class ToolRuntime {
    /** 工具在客户端执行 */
    CLIENT,
    /** 工具在服务端执行 */
    SERVER,
    LLM,
    /** 工具可以在客户端执行，也可以在服务端执行 */
    EITHER,
}
