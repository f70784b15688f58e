package com.lorvodex.fortuna.engine.interceptor

/**
 * Fortuna 统一拦截器接口。
 *
 * 拦截器分为三类：
 * - **观察型**（override willInvoke / didInvoke）：只读取 invocation 信息，不能改变执行流程。
 *   示例：日志。
 * - **过滤器型**（override appliesTo）：控制本拦截器是否生效。
 * - **围栏型**（override aroundInvoke）：可以在执行前后添加逻辑，甚至跳过或重试 proceed 闭包。
 */
interface IFortunaInterceptor {
    /** 拦截器名称 */
    val name: String

    /** 执行优先级，数字越小越靠前 */
    val priority: Int get() = 100

    /**
     * 本次调用是否应应用此拦截器。
     * 覆盖此方法可根据调用上下文动态跳过拦截。
     */
    fun appliesTo(invocation: FortunaInvocation): Boolean = true

    /**
     * 在管道 proceed **之前**执行。
     */
    fun willInvoke(invocation: FortunaInvocation) {}

    /**
     * 在管道 proceed **之后**执行。
     */
    fun didInvoke(invocation: FortunaInvocation, result: Any?, error: Throwable?) {}

    /**
     * 围栏型拦截器：包裹 proceed 闭包。
     *
     * ⚠️ **高风险 API**：如果必须改变流程（Retry / Skip / Block），可实现此方法。
     */
    @DangerousInterceptorApi
    suspend fun aroundInvoke(
        invocation: FortunaInvocation,
        proceed: suspend () -> Unit
    )
}
