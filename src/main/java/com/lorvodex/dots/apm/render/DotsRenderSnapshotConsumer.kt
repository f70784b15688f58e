/*
 * Single-method callback, so a lambda can receive each snapshot.
 */
package com.lorvodex.dots.apm.render

fun interface DotsRenderSnapshotConsumer {
    fun onSnapshot(snapshot: DotsRenderSnapshot)
}
