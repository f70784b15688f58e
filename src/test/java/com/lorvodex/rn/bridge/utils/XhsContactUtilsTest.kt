/*
 * Sets up a real activity with READ_CONTACTS granted and calls getContact with empty params. No
 * app in the test environment answers the pick, yet the callback still has to be reached.
 */
package com.lorvodex.rn.bridge.utils

import android.Manifest
import android.app.Activity
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class XhsContactUtilsTest {

    @Test
    fun pickWithoutAContactsAppStillAnswersTheCaller() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        val results = mutableListOf<XYHorizonBridgeResult>()

        XhsContactUtils.getContact(activity, hashMapOf()) { results.add(it) }

        // Exactly one answer: neither a missing reply nor a duplicate.
        assertEquals(1, results.size)
    }
}
