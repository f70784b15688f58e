/*
 * Keeps a bounded list of UrtNodes made of the first nearEndSize entries plus the most recent
 * farEndSize entries. When the list is full, add removes the node at index nearEndSize, the oldest
 * of the far segment, then appends the new node and stamps it with a running index. paramsJson
 * serializes only nodes that have some non-empty param value, and caches the result until the next
 * add.
 */
package com.lorvodex.smarttracking.pass.urt

import com.lorvodex.smarttracking.pass.urt.bean.UrtNode
import com.lorvodex.smarttracking.pass.urt.utils.UrtJsonUtils
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.utils.annotation.TryCatchReviewed

class UrtQueue internal constructor(val nearEndSize: Int, val farEndSize: Int) {
    private var nodes: MutableList<UrtNode>
    private var nodeCounter: Int
    val capacity: Int = nearEndSize + farEndSize
    // 序列化结果缓存，队列变化时置空
    private var cachedParamsJson: String? = null

    init {
        this.nodes = ArrayList()
        this.nodeCounter = 0

        // Bad sizes are only logged; add then skips removal, so the list is never trimmed.
        if (nearEndSize <= 0 || farEndSize <= 0) {
            TLogger.error("UrtQueue", "初始化参数错误 nearEndSize=$nearEndSize farEndSize=$farEndSize")
        }
    }

    fun add(element: UrtNode) {
        if (nodes.size >= capacity) {
            // 从中间移除
            if (nearEndSize > 0 && farEndSize > 0) {
                // For example, with near 2 and far 3, adding node 6 to nodes 1 to 5 removes node
                // 3, giving 1, 2, 4, 5, 6.
                nodes.removeAt(nearEndSize)
            }
        }

        nodes.add(element)

        // Pre-increment makes the first index 1; evicted nodes still count, so indexes keep
        // rising.
        element.urtIndex = ++nodeCounter
        cachedParamsJson = null
    }

    fun copy(): UrtQueue {
        val newQueue: UrtQueue = UrtQueue(nearEndSize, farEndSize)
        // The new list holds the same node objects, and the JSON cache is not copied.
        newQueue.nodes = nodes.toMutableList()
        newQueue.nodeCounter = nodeCounter
        return newQueue
    }

    private fun hasNoParams(urtNode: UrtNode): Boolean {
        if (urtNode.params.isEmpty()) {
            return true
        }

        for ((_, value) in urtNode.params) {
            val valueStr = value.toString()
            if (valueStr.isNotEmpty()) {
                return false
            }
        }

        return true
    }

    val paramsJson: String?
        get() {
            try {
                // An empty cached string is treated like no cache and rebuilt.
                if (cachedParamsJson.isNullOrEmpty()) {
                    val filteredNodes = ArrayList<UrtNode>()
                    for (node in nodes) {
                        if (!hasNoParams(node)) {
                            filteredNodes.add(node)
                        }
                    }

                    cachedParamsJson = UrtJsonUtils.toJson(filteredNodes)
                }
            } catch (e: Exception) {
                TLogger.wtf("UrtNodeSerializer", "params to json string error", e)
            }

            return cachedParamsJson
        }

    fun isEmpty(): Boolean {
        return nodes.isEmpty()
    }

    override fun toString(): String {
        return nodes.toString()
    }
}
