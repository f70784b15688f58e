/*
 * Sealed set of four singleton scroll modes, so when-expressions over them can be exhaustive.
 */
package com.qualenex.diandian.model

sealed class AutoScrollState {
    object NoAutoScroll : AutoScrollState()
    object OnlyScrollToIndex : AutoScrollState()
    object AutoScrollToBottom : AutoScrollState()
    object AutoScrollToMindos : AutoScrollState()
}
