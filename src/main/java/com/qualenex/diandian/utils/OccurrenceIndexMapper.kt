/*
 * Maps a regex match to its start index in the input.
 */
package com.qualenex.diandian.utils

import kotlin.text.MatchResult

object OccurrenceIndexMapper : Function1<MatchResult, Int> {
    override fun invoke(result: MatchResult): Int {
        return result.range.first
    }
}
