/*
 * Predicate that is true for strings with any non-whitespace character, so an empty string gives
 * false.
 */
package com.lorvodex.dot_agent_page

internal object CurrentNonBlankFilter : (String) -> Boolean {
    override fun invoke(value: String): Boolean {
        return value.isNotBlank()
    }
}
