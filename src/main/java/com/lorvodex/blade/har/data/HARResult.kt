package com.lorvodex.blade.har.data

import androidx.annotation.Keep

/**
 * Result of a HAR activity recognition inference.
 */
@Keep
data class HARResult(
    /**
     * The timestamp of the data used for this inference
     */
    val timestamp: Long = 0,

    /**
     * The activity index with the highest predicted probability
     */
    val activityIndex: Int = -1,

    /**
     * The activity label with the highest predicted probability
     */
    val activityLabel: String = "unknown",

    /**
     * The probability of the activity with the highest predicted probability
     */
    val confidence: Float = 0.0f,

    /**
     * Probability values for each activity class
     */
    val rawProbabilities: FloatArray = floatArrayOf(),
) {
    /**
     * Overridden because the generated data-class equals compares arrays by reference. Without
     * this, two results holding identical probabilities would never be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HARResult

        if (timestamp != other.timestamp) return false
        if (activityIndex != other.activityIndex) return false
        if (activityLabel != other.activityLabel) return false
        if (confidence != other.confidence) return false
        if (!rawProbabilities.contentEquals(other.rawProbabilities)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + activityIndex
        result = 31 * result + activityLabel.hashCode()
        result = 31 * result + confidence.hashCode()
        // Uses the array's content hash so that hashCode agrees with the content-based equals
        // above.
        result = 31 * result + rawProbabilities.contentHashCode()
        return result
    }
}
