/*
 * Writes a ShareGroupQrCodeBean built with only a title into a Parcel and reads it back, checking
 * that groupId, which is set after construction, comes through the parcel.
 */
package com.lorvodex.entities.im

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareGroupQrCodeBeanTest {

    @Test
    fun groupIdSurvivesParcel() {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(ShareGroupQrCodeBean(title = "group").apply { groupId = "g1" }, 0)
        // Rewinds the parcel so the read starts at the object just written.
        parcel.setDataPosition(0)
        val read = parcel.readParcelable<ShareGroupQrCodeBean>(ShareGroupQrCodeBean::class.java.classLoader)
        assertEquals("g1", read!!.groupId)
    }
}
