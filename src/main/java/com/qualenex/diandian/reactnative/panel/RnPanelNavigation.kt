/*
 * Keeps a stack of ids: pushing the current top again does nothing, and a pop succeeds only when
 * the given id is on top.
 */
package com.qualenex.diandian.reactnative.panel

internal class RnPanelNavigation {
    private val stack = mutableListOf<String>()

    fun peek(): String? = stack.lastOrNull()

    fun push(id: String) {
        if (stack.lastOrNull() != id) {
            stack.add(id)
        }
    }

    fun popIfTop(id: String): Boolean {
        if (stack.lastOrNull() != id) return false
        stack.removeAt(stack.lastIndex)
        return true
    }
}
