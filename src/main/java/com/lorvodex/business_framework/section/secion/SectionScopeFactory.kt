/*
 * Supplies the parent group's scope; holder and its group must be non-null.
 */
package com.lorvodex.business_framework.section.secion

import org.koin.core.scope.Scope

internal class SectionScopeFactory : () -> Scope {
    lateinit var holder: SectionParamHolder

    override fun invoke(): Scope {
        return holder.group!!.scope
    }
}
