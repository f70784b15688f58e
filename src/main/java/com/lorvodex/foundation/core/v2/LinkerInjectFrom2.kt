/*
 * On invoke, finds the linker's scope node by the qualifier named after name and gets Any from its
 * scope; linker and name must both be set first.
 */
package com.lorvodex.foundation.core.v2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class LinkerInjectFrom2 : () -> Any {

    lateinit var linker: Linker
    var qualifier: Qualifier? = null
    var parameters: (() -> ParametersHolder)? = null
    lateinit var name: String

    override fun invoke(): Any {
        val clazz = Any::class
        return linker.findScopeNode(org.koin.core.qualifier.named(name)).scope.get(
            clazz, qualifier, parameters,
        )
    }
}
