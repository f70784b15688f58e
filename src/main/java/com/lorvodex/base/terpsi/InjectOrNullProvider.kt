/*
 * Resolves an optional dependency from the element's DIScope, by class when key is null and by key
 * otherwise, and runs the ancestor-declaration check on any non-null result.
 */
package com.lorvodex.base.terpsi

import com.lorvodex.base.terpsi.element.IElement

/**
 *  从组件的 DIScope 中获取非必要依赖
 */
private class InjectOrNullProvider(
    private val element: IElement<*, *, *>,
    private val key: String?
) : () -> Any? {

    override fun invoke(): Any? {
        return if (key == null) {
            element.diScope.get(Any::class)
        } else {
            element.diScope.getByKey(Any::class, key)
        }?.also {
            checkParentDeclare(it, element)
        }
    }
}
