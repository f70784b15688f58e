package com.lorvodex.robust.utils

import android.content.Context
import java.io.File

/**
 * The hot-patch directories and the step codes reported through RobustCallBack.
 * Downloads land in one flat folder; installs go to installDir/appVersionCode/patchVersion/abi.
 */
object XyRobustConstants {

    /** Step code: the downloaded patch was verified and copied to its install folder. */
    const val INSTALL_PATCH_VERIFY_INSTALL = 1

    /** Step code: the installed patch's so or dex was loaded. */
    const val INSTALL_PATCH_LOAD = 2

    /**
     * Empty until init runs.
     */
    @JvmStatic
    var downloadDir: String = ""
        private set

    @JvmStatic
    var installDir: String = ""
        private set

    @JvmStatic
    fun init(context: Context) {
        val root = File(context.filesDir, "xy_robust")
        downloadDir = File(root, "download").absolutePath
        installDir = File(root, "install").absolutePath
    }
}
