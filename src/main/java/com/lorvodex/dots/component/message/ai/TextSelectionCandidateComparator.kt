/*
 * Sorts text selection candidates by their group's orderInGroup in ascending order.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.robust.PatchProxy

internal class TextSelectionCandidateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val proxyResult = PatchProxy.proxy2Para(a, b, this, TextSelectionCandidateComparator::class.java, 69959)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        // Both arguments must be TextSelectionCandidate or the cast throws; a missing group counts
        // as 0, so orderInGroup 2 versus no group compares 2 to 0.
        return compareValues(
            (a as DotsAIMessagePage.TextSelectionCandidate).group?.orderInGroup ?: 0,
            (b as DotsAIMessagePage.TextSelectionCandidate).group?.orderInGroup ?: 0
        )
    }
}
