/*
 * Sets out the two outcomes a snapshot producer reports: success with paths and an id, or failure.
 */
package com.lorvodex.sharesdk.share.snapshot

interface SnapshotCallback {
    fun onSuccess(path: List<String>, imageId: String)
    fun onFailure()
}
