/*
 * Decides which video appearances automatic playback still has to handle, ranking each by its
 * sequence and then by when the policy first saw it. Every call given a valid appearance registers
 * its position in positionsById, so isNewerThan and isTracked also change state. Ids returned by
 * the collect methods are recorded as emitted, and two watermarks mark positions already passed.
 * isSkippable and selectLatestEligible treat anything emitted, or at or below a watermark, as
 * handled, and reset clears all of this.
 */
package com.lorvodex.dots.media.video

internal class DotsVideoAutomaticPlaybackPolicy {
    private var sequenceCounter = 0L
    /**
     * Only collectEligibleIds raises highWatermark, and only collectIdsUpToLast raises
     * lowWatermark.
     */
    private var highWatermark: Position? = null
    private var lowWatermark: Position? = null
    private val positionsById = linkedMapOf<String, Position>()
    private val emittedIds = linkedSetOf<String>()

    fun isSkippable(appearance: DotsVideoPlaybackAppearance?): Boolean {
        val validAppearance = filterValid(appearance) ?: return true
        val position = getOrAssignPosition(validAppearance) ?: return true
        return isAlreadyHandled(validAppearance.stableId, position)
    }

    fun isNewerThan(
        appearance: DotsVideoPlaybackAppearance?,
        currentAppearance: DotsVideoPlaybackAppearance?
    ): Boolean {
        val position = getOrAssignPosition(appearance) ?: return false
        // A valid appearance counts as newer than an absent or invalid current one.
        val currentPosition = getOrAssignPosition(currentAppearance) ?: return true
        return position > currentPosition
    }

    fun selectLatestEligible(candidates: Collection<DotsVideoAutomaticCandidate>): DotsVideoAutomaticCandidate? {
        return candidates
            .mapNotNull { candidate ->
                val position = getOrAssignPosition(candidate.appearance) ?: return@mapNotNull null
                if (isAlreadyHandled(candidate.appearance.stableId, position)) {
                    null
                } else {
                    candidate to position
                }
            }
            .maxByOrNull { it.second }
            ?.first
    }

    fun collectEligibleIds(appearance: DotsVideoPlaybackAppearance?): Set<String> {
        val position = getOrAssignPosition(appearance) ?: return emptySet()
        highWatermark = maxPosition(highWatermark, position)
        return collectIdsUpTo(position)
    }

    fun collectIdsUpToLast(): Set<String> {
        // Uses the most recently inserted position, which need not be the highest, because an id
        // seen later can have a lower sequence.
        val position = positionsById.values.lastOrNull() ?: return emptySet()
        lowWatermark = maxPosition(lowWatermark, position)
        return collectIdsUpTo(position)
    }

    fun isTracked(appearance: DotsVideoPlaybackAppearance?): Boolean {
        return getOrAssignPosition(appearance) != null
    }

    fun reset() {
        positionsById.clear()
        emittedIds.clear()
        sequenceCounter = 0L
        highWatermark = null
        lowWatermark = null
    }

    // Handled when already emitted or at or below either watermark.
    private fun isAlreadyHandled(cardId: String, position: Position): Boolean {
        if (cardId in emittedIds) return true
        val low = lowWatermark
        if (low != null && position <= low) return true
        val high = highWatermark
        return high != null && position <= high
    }

    private fun collectIdsUpTo(position: Position): Set<String> {
        // Example: with a at sequence 2, b at 5 and c at 3, a bound at c's position collects a and
        // c, and skips any id already emitted.
        val bounded = positionsById.filterValues { it <= position }
        val result = linkedSetOf<String>()
        for (cardId in bounded.keys) {
            if (emittedIds.add(cardId)) {
                result += cardId
            }
        }
        return result
    }

    private fun getOrAssignPosition(appearance: DotsVideoPlaybackAppearance?): Position? {
        val validAppearance = filterValid(appearance) ?: return null
        // The position is fixed the first time an id is seen, so later calls with the same id but
        // a different sequence keep the original.
        return positionsById.getOrPut(validAppearance.stableId) {
            Position(
                sequence = validAppearance.sequence,
                firstSeenOrder = ++sequenceCounter
            )
        }
    }

    private fun maxPosition(first: Position?, second: Position): Position {
        // On a tie the first argument is kept, so a watermark can only rise.
        return if (first == null || second > first) second else first
    }

    private fun filterValid(appearance: DotsVideoPlaybackAppearance?): DotsVideoPlaybackAppearance? {
        // Appearances with a zero or negative sequence, or a blank id, are rejected and never get
        // a position.
        return appearance?.takeIf { it.sequence > 0L && it.stableId.isNotBlank() }
    }

    private data class Position(
        val sequence: Long,
        val firstSeenOrder: Long
    ) : Comparable<Position> {
        override fun compareTo(other: Position): Int {
            // Orders by sequence and breaks ties by first-seen order, so two distinct ids never
            // compare equal.
            return compareValuesBy(this, other, Position::sequence, Position::firstSeenOrder)
        }
    }
}
