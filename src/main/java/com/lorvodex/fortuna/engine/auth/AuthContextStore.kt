/*
 * Gathers key-value context for the authorization check of one tool call. Attributes from
 * putAttribute form the base. Each registered provider then adds its entries, followed by any
 * providers that the tool executor exposes through AuthContextProvider.
 */
package com.lorvodex.fortuna.engine.auth

import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.log.FortunaLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class AuthContextStore {

    private val providers = CopyOnWriteArrayList<IAuthContextProvider>()
    private val attributes = ConcurrentHashMap<String, Any?>()

    fun registerProvider(provider: IAuthContextProvider) {
        providers.add(provider)
    }

    fun putAttribute(key: String, value: Any?) {
        attributes[key] = value
    }

    suspend fun collectContext(
        toolExecutor: IToolExecutor,
        session: FortunaSession
    ): Map<String, Any?> {
        val result = HashMap<String, Any?>(attributes)
        val toolProviders = if (toolExecutor is AuthContextProvider) {
            toolExecutor.providers
        } else {
            emptyList()
        }
        // Store providers run before tool providers, and putAll overwrites. On a duplicate key the
        // last writer wins: for example, attribute region=eu followed by a provider returning
        // region=us yields us.
        val allProviders = providers + toolProviders
        // A failing provider is logged and skipped; the others still contribute.
        for (provider in allProviders) {
            try {
                result.putAll(provider.provide(toolExecutor.name, session))
            } catch (e: Exception) {
                FortunaLogger.error("AuthContextStore", "Provider ${provider::class.simpleName} failed for tool '${toolExecutor.name}'", e)
            }
        }
        return result
    }
}
