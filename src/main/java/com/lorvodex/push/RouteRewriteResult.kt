/*
 * Outcome of a rewrite: keep the URL, block it, or use a new one.
 */
package com.lorvodex.push

sealed class RouteRewriteResult {
    object Unchanged : RouteRewriteResult()
    object Blocked : RouteRewriteResult()
    data class Replaced(val url: String) : RouteRewriteResult()
}
