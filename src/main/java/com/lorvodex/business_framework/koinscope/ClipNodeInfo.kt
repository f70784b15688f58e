/*
 * Describes a named node with a set of child nodes, compared by structure: two nodes are equal
 * when their names match and their child sets hold equal nodes, checked recursively.
 */
package com.lorvodex.business_framework.koinscope

import com.lorvodex.robust.PatchProxy

class ClipNodeInfo {
    /**
     * Reading name or children before assignment throws, and equals and hashCode both read them.
     */
    lateinit var name: String

    lateinit var children: Set<ClipNodeInfo>

    override fun equals(other: Any?): Boolean {
        // When a patch handles this call, its Boolean result is returned and the comparison below
        // is skipped.
        val patch = PatchProxy.proxy1Para(other, this, ClipNodeInfo::class.java, 86151)
        if (patch.isSupported) {
            return patch.result as Boolean
        }

        val value = other as? ClipNodeInfo ?: return false
        val compareWithOther = fun(): Boolean {
            // 比较子节点
            return children.all {
                // Set membership uses the child's hashCode, which covers the name only, and then
                // equals, so this recurses into every subtree.
                it in value.children
            }
        }

        // Containment is checked one way only, so the size check keeps extra children from being ignored.
        return name == value.name
                && children.size == value.children.size
                && compareWithOther()
    }

    override fun hashCode(): Int {
        // Only name is hashed. Equal nodes always share a name, so this stays consistent with
        // equals. Same-named nodes with different children collide but still compare unequal.
        return name.hashCode()
    }
}
