/*
 * A string supplier whose text reports a caught exception in its toString form.
 */
package com.lorvodex.android.xycanvas.dslengine

internal class RunSyncSafeMessage (private val e: Exception): () -> String {
    override fun invoke(): String {
        return "caught exception: $e"
    }
}
