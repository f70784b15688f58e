/*
 * Supplies the scope of the group's scope node; set group before invoking.
 */
package com.lorvodex.business_framework.section.secion

import org.koin.core.scope.Scope

internal class RootSectionGroupScopeFactory : () -> Scope {
    lateinit var group: RootSectionGroup

    override fun invoke(): Scope {
        return group.scopeNode.scope
    }
}
