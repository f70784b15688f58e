/*
 * Keeps a stack of named business scenes. exit removes only the latest matching entry, so nested
 * or repeated scenes unwind in order, and path joins them oldest first or gives "-" when empty.
 */
package com.qualenex.common.fluency.context

import java.util.concurrent.CopyOnWriteArrayList

object BusinessSceneTracker {
    private val stack = CopyOnWriteArrayList<String>()

    fun enter(scene: String) {
        if (scene.isEmpty()) return
        stack.add(scene)
    }

    fun exit(scene: String) {
        if (scene.isEmpty()) return
        val idx = stack.lastIndexOf(scene)
        if (idx >= 0) stack.removeAt(idx)
    }

    fun current(): String? = stack.lastOrNull()

    fun path(): String {
        if (stack.isEmpty()) return "-"
        return stack.joinToString("→")
    }

    fun clear() { stack.clear() }
}
