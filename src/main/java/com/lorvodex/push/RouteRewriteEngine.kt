/*
 * Compiles route rules into an immutable lookup map and rewrites URLs against it. applyConfig runs
 * compile, which checks every rule and rejects duplicate sources and replacement cycles. The new
 * snapshot is swapped into the atomic reference only if the whole config passes; one bad rule
 * discards it and keeps the previous one. rewrite reads the current snapshot once and builds a
 * scheme, authority and path key through parseRoute. It then leaves the URL alone, blocks it, or
 * appends its query and fragment to the target.
 */
package com.lorvodex.push

import java.net.URI
import java.net.URISyntaxException
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min

class RouteRewriteEngine {

    /**
     * Replaced as a whole, so concurrent readers see either the old or the new map.
     */
    private val snapshotRef = AtomicReference(RouteRewriteSnapshot.empty())

    fun applyConfig(config: RouteRewriteConfig): Boolean {
        // A null from compile means the config was rejected; returning before set keeps the last
        // accepted snapshot.
        val compiled = compile(config) ?: return false
        snapshotRef.set(compiled)
        return true
    }

    fun rewrite(url: String): RouteRewriteResult {
        val routes = snapshotRef.get().routes
        if (routes.isEmpty()) {
            return RouteRewriteResult.Unchanged
        }
        // URLs that fail to parse or use another scheme pass through. Only one lookup is made, so
        // chained rules are not followed: with a→b and b→c, a rewrites to b.
        val parsedSource = parseRoute(url, allowQuery = true) ?: return RouteRewriteResult.Unchanged
        return when (val compiledRoute = routes[parsedSource.key]) {
            null -> RouteRewriteResult.Unchanged
            CompiledRoute.Blocked -> RouteRewriteResult.Blocked
            is CompiledRoute.Replaced -> RouteRewriteResult.Replaced(compiledRoute.baseUrl + parsedSource.suffix)
        }
    }

    private fun compile(config: RouteRewriteConfig): RouteRewriteSnapshot? {
        // A disabled config compiles to the empty snapshot, which clears all routes instead of
        // keeping old ones.
        if (!config.getEnabled()) {
            return RouteRewriteSnapshot.empty()
        }

        val rules = config.getRules() ?: return null
        if (rules.size > MAX_RULE_COUNT) {
            return null
        }

        val compiledRoutes = LinkedHashMap<RouteKey, CompiledRoute>(rules.size)
        for (rule in rules) {
            if (rule == null) {
                return null
            }

            // Sources may not carry a query or fragment, so each key is only scheme, authority and
            // path.
            val parsedSource = parseRoute(rule.source ?: return null, allowQuery = false) ?: return null
            if (compiledRoutes.containsKey(parsedSource.key)) {
                return null
            }

            val action = rule.action ?: ACTION_REPLACE
            val compiledRoute = when (action) {
                ACTION_REPLACE -> {
                    val parsedTarget = parseRoute(rule.target ?: return null, allowQuery = false) ?: return null
                    // A rule pointing at its own key would loop, so it is refused here; longer
                    // loops are caught by hasCycle.
                    if (parsedSource.key == parsedTarget.key) {
                        return null
                    }
                    CompiledRoute.Replaced(parsedTarget.key, rule.target)
                }

                ACTION_BLOCK -> {
                    if (!rule.target.isNullOrBlank()) {
                        return null
                    }
                    CompiledRoute.Blocked
                }

                else -> return null
            }

            compiledRoutes[parsedSource.key] = compiledRoute
        }

        if (hasCycle(compiledRoutes)) {
            return null
        }

        return RouteRewriteSnapshot(compiledRoutes.toMap())
    }

    // Follows each chain of replacements and reports whether any key is reached twice.
    private fun hasCycle(routes: Map<RouteKey, CompiledRoute>): Boolean {
        for (startKey in routes.keys) {
            val visited = HashSet<RouteKey>()
            var currentKey: RouteKey? = startKey
            while (currentKey != null) {
                if (!visited.add(currentKey)) {
                    return true
                }
                // Blocked and unknown keys give null and end the walk; a repeated key, as in a→b
                // with b→a, means a loop.
                currentKey = (routes[currentKey] as? CompiledRoute.Replaced)?.targetKey
            }
        }
        return false
    }

    private fun parseRoute(url: String?, allowQuery: Boolean): ParsedRoute? {
        if (url.isNullOrBlank()) {
            return null
        }

        val suffixStart = findSuffixStart(url)
        if (!allowQuery && suffixStart != url.length) {
            return null
        }

        val uri = try {
            URI(url.substring(0, suffixStart))
        } catch (e: URISyntaxException) {
            return null
        }

        // Keys need a scheme from the allowed set and a non-empty authority; opaque URIs such as
        // mailto:x have none and are refused.
        val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return null
        if (uri.isOpaque || uri.rawAuthority.isNullOrEmpty() || scheme !in ALLOWED_SCHEMES) {
            return null
        }

        val suffix = if (allowQuery) url.substring(suffixStart) else ""
        return ParsedRoute(
            key = RouteKey(
                scheme = scheme,
                authority = uri.rawAuthority!!.lowercase(Locale.ROOT),
                path = uri.rawPath.orEmpty()
            ),
            suffix = suffix
        )
    }

    private fun findSuffixStart(url: String): Int {
        val queryIndex = url.indexOf('?').takeIf { it >= 0 } ?: url.length
        val fragmentIndex = url.indexOf('#').takeIf { it >= 0 } ?: url.length
        return min(queryIndex, fragmentIndex)
    }

    private data class ParsedRoute(
        val key: RouteKey,
        val suffix: String
    )

    private data class RouteKey(
        val scheme: String,
        val authority: String,
        val path: String
    )

    private data class RouteRewriteSnapshot(
        val routes: Map<RouteKey, CompiledRoute>
    ) {
        companion object {
            private val EMPTY = RouteRewriteSnapshot(emptyMap())

            fun empty(): RouteRewriteSnapshot = EMPTY
        }
    }

    private sealed class CompiledRoute {
        data class Replaced(
            val targetKey: RouteKey,
            val baseUrl: String
        ) : CompiledRoute()

        object Blocked : CompiledRoute()
    }

    private companion object {
        const val MAX_RULE_COUNT = 100
        const val ACTION_REPLACE = "replace"
        const val ACTION_BLOCK = "block"
        val ALLOWED_SCHEMES = setOf("rebeka", "xhsdiscover", "http", "https")
    }
}
