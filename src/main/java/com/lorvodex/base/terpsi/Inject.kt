package com.lorvodex.base.terpsi

import com.lorvodex.base.terpsi.element.IElement

/**
 * Lazy lookups in an element's DIScope (see InjectProvider/InjectOrNullProvider) and through a
 * view model's dependencyProvider (see ViewModelInject/ViewModelInjectOrNull), by type or by key.
 */
inline fun <reified T : Any> IElement<*, *, *>.inject(key: String? = null): Lazy<T> = lazy {
    (if (key == null) diScope.require(T::class) else diScope.requireByKey(T::class, key))
        .also { checkParentDeclare(it, this) }
}

inline fun <reified T : Any> IElement<*, *, *>.injectOrNull(key: String? = null): Lazy<T?> = lazy {
    (if (key == null) diScope.get(T::class) else diScope.getByKey(T::class, key))
        ?.also { checkParentDeclare(it, this) }
}

inline fun <reified T : Any> IViewModel<*, *>.inject(key: String? = null): Lazy<T> = lazy {
    dependencyProvider.get(T::class, key)
}

inline fun <reified T : Any> IViewModel<*, *>.injectOrNull(key: String? = null): Lazy<T?> = lazy {
    dependencyProvider.getOrNull(T::class, key)
}
