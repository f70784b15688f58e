package com.lorvodex.fortuna.engine.guard

import com.lorvodex.fortuna.engine.tool.ToolExecResult

/**
 * Fortuna 运行时安全守卫
 *
 * 主 App 可注入实现，用于工具入参/出参校验与脱敏、surface 校验等。
 * 接口默认实现全放行（见 [NoOpRuntimeGuard]）。
 */
interface IFortunaRuntimeGuard {

    /**
     * 工具入参校验。返回校验/过滤后的参数，默认原样返回。
     *
     * @param arguments 原始入参
     * @return 校验后的入参
     */
    fun sanitizeToolArgs(
        arguments: Map<String, Any?>?
    ): Map<String, Any?>? = arguments

    /**
     * 工具出参脱敏，默认原样返回。
     *
     * @param result 原始出参
     * @return 脱敏后的结果
     */
    fun sanitizeToolResult(
        result: ToolExecResult
    ): ToolExecResult = result

    /**
     * 校验 surface 是否合法，默认返回 true。
     *
     * @param bundleId Bundle ID
     * @param surfaces 待校验的集合
     * @return 校验通过返回 true
     */
    fun validateSurface(
        bundleId: String?,
        surfaces: List<Any?>?
    ): Boolean = true
}
