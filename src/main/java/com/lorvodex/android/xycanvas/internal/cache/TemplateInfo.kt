/*
 * Bundles a template's id and version with its parsed AST nodes keyed by string, its DSL JSON and
 * a raw map. Only astNodeMap can be replaced after construction.
 */
package com.lorvodex.android.xycanvas.internal.cache

import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.xycanvas.android.core.ASTNode

class TemplateInfo (
    //model template.name
    val templateId: String = "",
    //version template.version
    val templateVersion: String = "",
    //node AST
    var astNodeMap: Map<String, ASTNode> = emptyMap(),
    //DSL json string
    val templateDSLJson: String = "",
    val rawMap: Map<Any, Any> = emptyMap(),
) {

    companion object {
        /**
         * Takes the id and version from the Template's name and version, so callers pass only the
         * parsed data. The JSON and raw map default to empty.
         */
        fun instance(
            template: Template,
            astNodeMap: Map<String, ASTNode>,
            templateDSLJson: String = "",
            rawMap: Map<Any, Any> = emptyMap(),
        ): TemplateInfo {
            val templateInfo = TemplateInfo(
                template.name,
                template.version,
                astNodeMap,
                templateDSLJson,
                rawMap
            )

            return templateInfo

        }
    }
}
