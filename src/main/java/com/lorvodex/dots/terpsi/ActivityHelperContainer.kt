/*
 * Keeps registered helpers in a list sorted by descending priority and ignores any helper whose id
 * is already registered. cleanup resorts them to ascending priority, calls onCleanup on
 * ActivityHelper instances only, then empties both collections.
 */
package com.lorvodex.dots.terpsi

/**
 * Dots 模块 Activity 助手容器
 *
 * 提供 Helper 的注册、管理和清理功能。
 */
internal class ActivityHelperContainer {
    private val helpers = mutableListOf<IActivityHelper>()
    private val helperById = mutableMapOf<String, IActivityHelper>()

    /**
     * 清理所有资源
     */
    fun cleanup() {
        if (helpers.size > 1) {
            helpers.sortBy { it.priority() }
        }
        helpers.forEach { helper ->
            if (helper is ActivityHelper) {
                helper.onCleanup()
            }
        }
        helpers.clear()
        helperById.clear()
    }

    /**
     * 注册 Helper
     */
    fun registerHelper(helper: IActivityHelper) {
        val helperId = helper.getHelperId()
        // The first registration wins, so a later helper with the same id (by default its simple
        // class name) is dropped.
        if (helperById.containsKey(helperId)) return

        helpers.add(helper)
        helperById[helperId] = helper
        if (helpers.size > 1) {
            helpers.sortByDescending { it.priority() }
        }
    }
}
