package com.lorvodex.dots.entities.gsb

/**
 * GSB protocol constants.
 */
object DotsGsbProtocol {

    /** Action for sending a vote. */
    const val ACTION_VOTE = "gsb_vote"

    /** Action for revealing a message. */
    const val ACTION_REVEAL = "gsb_reveal"

    /** Card type for guide cards. */
    const val CARD_TYPE_GUIDE = "guide"

    /** Card type for selectable cards. */
    const val CARD_TYPE_SELECT = "select"

    /** Card type for feedback cards. */
    const val CARD_TYPE_FEEDBACK = "feedback"

    /** Feedback value for satisfied responses. */
    const val FEEDBACK_VALUE_SATISFIED = "satisfied"

    /** Feedback value for dissatisfied responses. */
    const val FEEDBACK_VALUE_DISSATISFIED = "dissatisfied"

    /** Suffix for guide message identifiers. */
    const val GUIDE_MESSAGE_ID_SUFFIX = "-guide"

    /** Suffix for post message identifiers. */
    const val POST_MESSAGE_ID_SUFFIX = "-post"

    /** Candidate groups match when either id is empty or both ids are equal. */
    fun candidateGroupMatches(first: String, second: String): Boolean {
        // An empty id acts as a wildcard, so the relation is symmetric but not transitive. For
        // example, "a" matches "" and "" matches "b", yet "a" does not match "b". Never chain
        // matches to decide that two groups agree.
        return first.isEmpty() || second.isEmpty() || first == second
    }
}
