/*
 * A tree node that pairs a token with its ordered children. toString renders it as JSON-like text
 * and leaves out the children list when it is empty; result is a mutable slot that starts null.
 */
package com.lorvodex.xycanvas.android.core

class ASTNode(val token: Token, val children: List<ASTNode> = emptyList()) {

    var result: String? = null

    override fun toString(): String {
        return if (children.isEmpty()) {
            """{"token": "$token"}"""
        } else {
            """{"token": "$token","children": [${children.joinToString(separator = ",")}]}""".trimIndent()
        }
    }
}
