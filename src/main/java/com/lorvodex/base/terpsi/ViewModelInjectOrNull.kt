/*
 * Performs the same lookup as ViewModelInject but through getOrNull, so a missing key can yield
 * null.
 */
package com.lorvodex.base.terpsi

class ViewModelInjectOrNull(
    val viewModel: IViewModel<*, *>,
    val key: String
) : Function0<Any?> {
    override fun invoke(): Any? {
        return viewModel.dependencyProvider.getOrNull(Any::class, key)
    }
}
