/*
 * Checks, only when TerpsiConfig.isDebug() is true, that an injected instance was declared by the
 * requesting element or one of its ancestors.
 */
package com.lorvodex.base.terpsi

import com.lorvodex.base.terpsi.element.IElement

/**
 * 校验实例只能由当前元素或其祖先声明
 */
fun checkParentDeclare(instance: Any, element: IElement<*, *, *>) {
    if (TerpsiConfig.isDebug()) {
        // The entry stored under declareKey holds the declaring element's uniqueKey; with no entry
        // the check passes silently.
        val key = element.diScope.getByKey(String::class, declareKey(instance))
        if (key != null) {
            // Walks element, its parent, and so on until parent is null.
            val isParentDeclare = generateSequence<IElement<*, *, *>>(element) { it.parent }.any { it.uniqueKey == key }
            if (!isParentDeclare) {
                val msg = "You can only get instance declared by your ancestors"
                if (TerpsiConfig.isDebug()) {
                    throw IllegalStateException(msg)
                }
                TerpsiLogger.error("Terpsi", "errorIfDebug $msg")
                return
            }
        }
    }
}

/**
 * Combines class name and hashCode, so equal-hashing instances of one class share a key.
 */
fun declareKey(instance: Any, prefix: String = ""): String {
    return "${prefix}_terpsi_declare_from_${instance.javaClass.name}_${instance.hashCode()}"
}
