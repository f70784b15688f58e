/*
 * Content provider whose real job is to hand out a TrackerStub binder through call(). The query,
 * insert, update, delete and getType methods all return null or zero. A client calls call() with
 * getTrackerStubMethod and reads the binder from the returned Bundle under trackerStubKey; any
 * other method name returns null. On creation it reports to Sentry's app-start metrics.
 */
package com.lorvodex.smarttracking.process

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import io.sentry.android.core.performance.AppStartMetrics

internal class TrackerContentProvider : ContentProvider() {

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun onCreate(): Boolean {
        // Both hooks are called back to back, so this provider's create and post-create marks are
        // recorded at almost the same moment.
        AppStartMetrics.onContentProviderCreate(this)
        AppStartMetrics.onContentProviderPostCreate(this)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    /**
     * There is one stub per provider instance, and every matching call() returns that same binder.
     */
    private val trackerStub = TrackerStub()

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        return if (method == getTrackerStubMethod) {
            Bundle().apply {
                putBinder(trackerStubKey, trackerStub)
            }
        } else {
            null
        }
    }

    companion object {
        const val getTrackerStubMethod = "getTrackerStub"
        const val trackerStubKey = "tracker_stub"
    }
}
