/*
 * Picks a resolver for a root value: null gets FailedValueResolver, while strings, numbers,
 * booleans, lists and maps each get a JsonValueResolver that wraps the value unchanged.
 */
package com.lorvodex.android.xycanvas.databing

class ValueResolverFactory: ValueResolver.Factory {
    override fun create(value: Any?): ValueResolver {
        return when (value) {
            null -> {
                FailedValueResolver
            }

            is String -> {
                JsonValueResolver(value)
            }

            is Number -> {
                JsonValueResolver(value)
            }

            is Boolean -> {
                JsonValueResolver(value)
            }

            is List<*> -> {
                JsonValueResolver(value)
            }

            is Map<*, *> -> {
                JsonValueResolver(value)
            }

            else -> {
                // Any other type, such as an array or a custom object, throws here instead of
                // yielding a resolver.
                throw IllegalArgumentException("Unsupported type: ${value::class.java.name}")
            }
        }
    }
}
