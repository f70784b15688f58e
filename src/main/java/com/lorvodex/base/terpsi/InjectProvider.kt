/*
 * Resolves a required dependency from the element's DIScope by class or key, throwing
 * IllegalStateException when absent, then applies the ancestor-declaration check.
 */
package com.lorvodex.base.terpsi

import com.lorvodex.base.terpsi.element.IElement

/**
 *  从组件的 DIScope 中获取必要依赖
 */
private class InjectProvider(
    private val element: IElement<*, *, *>,
    private val key: String?
) : () -> Any {

    override fun invoke(): Any {
        return if (key == null) {
            element.diScope.require(Any::class)
        } else {
            element.diScope.requireByKey(Any::class, key)
        }.also { checkParentDeclare(it, element) }
    }
}
