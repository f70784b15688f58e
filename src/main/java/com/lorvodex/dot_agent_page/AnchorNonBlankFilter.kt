/*
 * Predicate that keeps only strings with at least one non-whitespace character.
 */
package com.lorvodex.dot_agent_page

internal object AnchorNonBlankFilter : (String) -> Boolean {
    override fun invoke(value: String): Boolean {
        return value.isNotBlank()
    }
}
