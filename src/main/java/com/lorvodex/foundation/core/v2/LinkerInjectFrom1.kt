/*
 * On invoke, finds the linker's scope node for Any's type qualifier and gets Any there, using the
 * set qualifier and parameters; linker must be set first.
 */
package com.lorvodex.foundation.core.v2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.TypeQualifier

internal class LinkerInjectFrom1 : () -> Any {

    lateinit var linker: Linker
    var qualifier: Qualifier? = null
    var parameters: (() -> ParametersHolder)? = null

    override fun invoke(): Any {
        val clazz = Any::class
        return linker.findScopeNode(TypeQualifier(clazz)).scope.get(
            clazz, qualifier, parameters,
        )
    }
}
