/*
 * Checks that getCameraIdListV2 does not keep an empty id list: the first call sees no cameras, a
 * camera is then added to the shadow manager, and the second call returns it. setUp and tearDown
 * clear both the "camera_ids_cache" KV entry and the in-memory cachedCameraIds, so no cached list
 * carries over between tests.
 */
package com.lorvodex.android.camera.utils

import android.content.Context
import android.hardware.camera2.CameraManager
import com.lorvodex.xhs.xhsstorage.XhsKV
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class XhsCameraExtensionsKtTest {

    @Before
    fun setUp() {
        // XhsKV must be set up before getDefaultKV is used in the lines below.
        XhsKV.init(RuntimeEnvironment.getApplication(), true)
        XhsKV.getDefaultKV().remove("camera_ids_cache")
        cachedCameraIds = null
    }

    @After
    fun tearDown() {
        XhsKV.getDefaultKV().remove("camera_ids_cache")
        cachedCameraIds = null
    }

    @Test
    fun anEmptyCameraIdListIsFetchedAgainOnTheNextCall() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        assertEquals(0, manager.getCameraIdListV2(true).size)

        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        assertArrayEquals(arrayOf("0"), manager.getCameraIdListV2(true))
    }
}
