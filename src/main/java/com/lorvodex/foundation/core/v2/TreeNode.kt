/*
 * Parent–child tree where node identity is the node id; parent links are set only through addChild
 * and removeChild.
 */
package com.lorvodex.foundation.core.v2

sealed class TreeNode {


    private val nodeIdLazy: Lazy<String> = lazy { hashCode().toString() }

    var parent: TreeNode? = null
        private set

    private val children: MutableList<TreeNode> = mutableListOf()

    /**
     * Read-only view backed by the same list, so callers see later additions and removals.
     */
    private val childrenView: List<TreeNode> = children

    fun addChild(treeNode: TreeNode) {
        // The duplicate check uses equals, so a node with the same id is not added twice.
        if (children.contains(treeNode)) return
        children.add(treeNode)
        treeNode.parent = this
    }

    fun removeChild(treeNode: TreeNode): Boolean {
        val result = children.remove(treeNode)
        treeNode.parent = null
        return result
    }

    fun getChildren(): List<TreeNode> = childrenView

    open fun getNodeId(): String {
        return nodeIdLazy.value
    }

    override fun equals(other: Any?): Boolean = this === other || (other is TreeNode && other.getNodeId() == getNodeId())


}
