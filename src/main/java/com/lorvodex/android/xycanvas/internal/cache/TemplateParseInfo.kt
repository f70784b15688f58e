/*
 * Carries a template's parsed AST nodes, DSL JSON text and raw map, all empty by default.
 */
package com.lorvodex.android.xycanvas.internal.cache

import com.lorvodex.xycanvas.android.core.ASTNode

data class TemplateParseInfo(
    val astNodeMap: Map<String, ASTNode> = emptyMap(),
    val templateDSLJson: String = "",
    val rawMap: Map<Any, Any> = emptyMap()
) {

    companion object {

        fun instance(
            astNodeMap: Map<String, ASTNode> = emptyMap(),
            templateDSLJson: String = "",
            rawMap: Map<Any, Any> = emptyMap()
        ): TemplateParseInfo = TemplateParseInfo(astNodeMap, templateDSLJson, rawMap)
    }

    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it; null until set.
     */
    var langMap: Map<String, Any>? = null
}
