/*
 * Represents an observation answer tied to a message, with optional observation data and id plus a
 * list of icon strings. Equality and hashing compare those four constructor properties and leave
 * out isUnliked. Toggling it therefore keeps an item equal to an otherwise identical one.
 */
package com.qualenex.diandian.model

data class ItemObservation(
    override var messageId: String,
    var observationData: ObservationModel? = null,
    var observationId: String?,
    var observationIconList: List<String> = emptyList()
) : ChatAnswerItem {
    /** Set once the user unlikes the observation; not part of equality. */
    var isUnliked: Boolean = false

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is ItemObservation) return false

        if (messageId != other.messageId) return false
        if (observationData != other.observationData) return false
        if (observationId != other.observationId) return false
        if (observationIconList != other.observationIconList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = messageId.hashCode()
        // A null observationData or observationId adds 0 before the next multiply by 31.
        result = 31 * result + (observationData?.hashCode() ?: 0)
        result = 31 * result + (observationId?.hashCode() ?: 0)
        result = 31 * result + observationIconList.hashCode()
        return result
    }
}
