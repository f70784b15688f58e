/*
 * Asks FileHelper for the EXTERNAL_FILE_PRIVATE path after XYUtilsCenter has been set up. The
 * app's internal files dir is expected as the fallback rather than a null or external path.
 */
package com.lorvodex.rn.common.utils

import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.common.utils.FileType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileHelperTest {

    @Test
    fun externalPrivateTypeWithoutExternalStorageStaysInAppFiles() {
        // No application for FileHelper, so its external private dir paths are null.
        AppProviderManager.getInstance().application = null
        val context = RuntimeEnvironment.getApplication()
        XYUtilsCenter.init(context)

        val path = FileHelper.getFilePathForType(context, FileType.EXTERNAL_FILE_PRIVATE)

        assertEquals(context.filesDir.absolutePath, path)
    }
}
