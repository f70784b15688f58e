package com.lorvodex.fortuna.engine.tool

/**
 * 动态工具提供者：按名称解析并执行不在静态注册表中的工具。
 */
interface IFortunaDynamicToolProvider {
    
    /**
     * 获取其提供的所有动态工具描述符
     */
    fun availableDescriptors(): List<FortunaToolDescriptor>

    /**
     * 判断是否能处理指定名称的工具
     */
    fun canResolve(name: String): Boolean

    /**
     * 执行指定名称的工具
     */
    suspend fun execute(name: String, context: ToolExecContext): ToolExecResult

}
