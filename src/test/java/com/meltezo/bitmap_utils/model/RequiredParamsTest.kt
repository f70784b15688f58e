/*
 * Checks that two images with the same file name in different folders get different cache file
 * paths, so neither cached result overwrites the other.
 */
package com.meltezo.bitmap_utils.model

import android.net.Uri
import com.lorvodex.utils.XYUtilsCenter
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RequiredParamsTest {

    @Test
    fun sameFileNameInTwoFoldersGetsTwoCacheFiles() {
        // The utility center gets the application before any RequiredParams is built.
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())

        val first = RequiredParams(Uri.parse("file:///sdcard/DCIM/Camera/photo.jpg"), 200, 300)
        val second = RequiredParams(Uri.parse("file:///sdcard/Download/photo.jpg"), 200, 300)

        // Both have the same name, a width of 200 and a height of 300; only the folder differs, so
        // the path must depend on more than the name.
        assertNotEquals(first.destCacheFilePath, second.destCacheFilePath)
    }
}
