/*
 * Reads the dependency stored under key from the view model's dependencyProvider each time it is
 * invoked.
 */
package com.lorvodex.base.terpsi

class ViewModelInject(
    val viewModel: IViewModel<*, *>,
    val key: String
) : Function0<Any> {
    override fun invoke(): Any {
        return viewModel.dependencyProvider.get(Any::class, key)
    }
}
