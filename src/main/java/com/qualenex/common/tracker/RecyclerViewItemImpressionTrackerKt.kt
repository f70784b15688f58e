@file:JvmName("RecyclerViewItemImpressionTrackerKt")

package com.qualenex.common.tracker

import androidx.annotation.MainThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

/**
 * Attach a [RecyclerViewItemImpressionTracker] to this RecyclerView for the given [owner].
 * Convenience extension to bind tracker to Fragment lifecycle.
 *
 * The tracker will unbind when the [owner] is destroyed.
 * If the [owner] is already destroyed, the tracker is returned unbound.
 *
 * @see RecyclerViewItemImpressionTracker
 */
@MainThread
fun <T> RecyclerView.trackItemImpressions(
    owner: LifecycleOwner,
    visibleRatio: Float = RecyclerViewItemImpressionTracker.DEFAULT_VISIBLE_RATIO,
    keyProvider: (Int) -> T?,
    onImpression: (adapterPosition: Int, key: T) -> Unit,
): RecyclerViewItemImpressionTracker<T> {
    val tracker = RecyclerViewItemImpressionTracker<T>(
        recyclerView = this,
        visibleRatio = visibleRatio,
        keyProvider = keyProvider,
        onImpression = onImpression,
    )

    // A destroyed lifecycle sends no more onDestroy, so a tracker bound here could never be
    // unbound.
    if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
        return tracker
    }

    tracker.bind()
    // Adding an observer to a live lifecycle only replays earlier events. onDestroy fires once, at
    // real destruction.
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            tracker.unbind()
            // The observer is removed so that the lifecycle stops holding the tracker.
            owner.lifecycle.removeObserver(this)
        }
    })
    return tracker
}

/**
 * Same as the main [trackItemImpressions] overload, but takes the keys from an [ImpressionKeyProvider].
 */
@MainThread
fun <T> RecyclerView.trackItemImpressions(
    owner: LifecycleOwner,
    provider: ImpressionKeyProvider<T>,
    visibleRatio: Float = RecyclerViewItemImpressionTracker.DEFAULT_VISIBLE_RATIO,
    onImpression: (adapterPosition: Int, key: T) -> Unit,
): RecyclerViewItemImpressionTracker<T> {
    // The interface is adapted to the lambda overload. In this overload, visibleRatio comes after
    // the provider in the argument order.
    return trackItemImpressions(
        owner = owner,
        visibleRatio = visibleRatio,
        keyProvider = { position: Int -> provider.provideImpressionKey(position) },
        onImpression = onImpression,
    )
}
