package com.qualenex.lib_dsl.scope

/**
 * @Description: 执行上下文作用域
 */
enum class ActionScope {
    /** 全局 */
    GLOBAL,

    /** 主页面：MainActivity 上下文 */
    MAIN_ACTIVITY,
}
