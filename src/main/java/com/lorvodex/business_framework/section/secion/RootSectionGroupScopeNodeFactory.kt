/*
 * Builds a ScopeNode with the group as scope instance and lifecycle owner, parent node and
 * definitions from the section context; context and group must be set before invoking.
 */
package com.lorvodex.business_framework.section.secion

import com.lorvodex.business_framework.koinscope.ScopeNode
import com.lorvodex.business_framework.section.context.SectionContext

internal class RootSectionGroupScopeNodeFactory : () -> ScopeNode {

    lateinit var context: SectionContext

    lateinit var group: RootSectionGroup

    override fun invoke(): ScopeNode {
        return ScopeNode(
            lifecycleOwner = context.lifeCycleOwner,
            parentScopeNode = context.scopeNode,
            scopeInstance = group,
            scopeDefinition = context.scopeDefinition,
            scopeDefinitions = context.scopeDefinitions
        )
    }
}
