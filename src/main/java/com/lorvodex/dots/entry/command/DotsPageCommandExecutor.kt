package com.lorvodex.dots.entry.command

/**
 * 页面指令的执行者（页面一侧实现）。
 */
interface DotsPageCommandExecutor {

    fun execute(command: DotsPageCommand)

    /**
     * Runs the commands one by one, in list order.
     */
    fun executeAll(commands: List<DotsPageCommand>) {
        commands.forEach { execute(it) }
    }
}
