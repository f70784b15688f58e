/*
 * Calls DotsPageSnapshotCallback.onSuccess twice on one Robolectric activity and dialog, first
 * while the activity runs and then after finish. The main looper is drained after each call so
 * posted work runs before the checks.
 */
package com.lorvodex.sharesdk.share.snapshot

import android.app.Activity
import com.lorvodex.xhstheme.view.ProgressNormalDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Share SDK: a finished share image closes the progress dialog and hands its paths on, only while the page lives. */
@RunWith(RobolectricTestRunner::class)
class DotsPageSnapshotCallbackTest {

    @Test
    fun successDeliversPathsOnlyWhileActivityLives() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = ProgressNormalDialog(activity, 0).apply { show() }
        val results = mutableListOf<List<String>>()

        // The third argument collects each delivered path list; the fourth is left null.
        DotsPageSnapshotCallback(activity, dialog, { results.add(it) }, null).onSuccess(listOf("/a.jpg"), "id")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(listOf("/a.jpg")), results)
        assertFalse(dialog.isShowing)

        // After finish, the second callback must add nothing, leaving only the first delivery.
        activity.finish()
        DotsPageSnapshotCallback(activity, dialog, { results.add(it) }, null).onSuccess(listOf("/b.jpg"), "id")
        ShadowLooper.idleMainLooper()
        assertEquals(1, results.size)
    }
}
