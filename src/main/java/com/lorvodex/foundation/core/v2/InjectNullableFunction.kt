/*
 * A callable injector that snapshots its settings into locals and picks the component's own scope
 * if it is a scope component, otherwise Koin's root scope. It then resolves an Any-typed
 * definition with the optional qualifier and parameters. component must be set before invoke,
 * because reading it happens outside runCatching. If resolution throws, defaultValue supplies the
 * result, or null when it is unset.
 */
package com.lorvodex.foundation.core.v2

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves a dependency from the component's scope (or the root scope),
 * falling back to [defaultValue] when resolution fails.
 */
class InjectNullableFunction protected constructor() : () -> Any? {

	var defaultValue: (() -> Any?)? = null

	lateinit var component: KoinComponent

	var qualifier: Qualifier? = null

	var parameters: (() -> ParametersHolder)? = null

	@OptIn(org.koin.core.annotation.KoinInternalApi::class)
	override operator fun invoke(): Any? {
		val component = this.component
		val qualifier = this.qualifier
		val parameters = this.parameters
		return runCatching {
			val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
			scope.get<Any>(Any::class, qualifier, parameters)
		}.getOrNull() ?: defaultValue?.invoke()
	}
}
