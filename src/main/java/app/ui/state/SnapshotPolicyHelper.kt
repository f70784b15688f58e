/*
 * Offers a record-merge entry point that ignores the policy and all three records and always
 * returns null.
 */
package app.ui.state

import androidx.compose.runtime.SnapshotMutationPolicy

/**
 * Helper for merging records
 */
object SnapshotPolicyHelper {
    @JvmStatic
    fun <T> mergeRecords(policy: SnapshotMutationPolicy<T>, previous: Any?, current: Any?, applied: Any?): Any? {
        return null
    }
}
