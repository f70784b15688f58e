package app.snapshots

import androidx.compose.runtime.snapshots.StateObject
import androidx.compose.runtime.snapshots.StateRecord

/**
 * Merge step for concurrent updates to a [StateObject].
 */
public object SnapshotMerger {
    /**
     * Performs no merge: always returns null, whatever [previous], [current] and [applied] hold.
     */
    public fun mergeRecords(
        state: StateObject?,
        previous: StateRecord,
        current: StateRecord,
        applied: StateRecord
    ): StateRecord? = null
}
