/*
 * Detects which vendor Android ROM the device runs and answers vendor checks from a cached result.
 * Every isX() call goes through check(), which on first use probes vendor system properties by
 * running the getprop command. It then falls back to Build.DISPLAY and Build.MANUFACTURER, storing
 * the detected name in sName for all later calls. setIsRomUtilExecOptOpen changes the probe order,
 * so it has to run before the first check to have any effect. The @WorkerThread marking reflects
 * that detection can start several shell processes.
 */
package com.qualenex.common.utils

import android.os.Build
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.lorvodex.utils.core.SystemPropertyUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

@WorkerThread
object RomUtil {
    private const val ROM_MIUI = "MIUI"
    private const val ROM_FLYME = "FLYME"
    private const val ROM_EMUI = "EMUI"
    private const val ROM_OPPO = "OPPO"
    private const val ROM_SMARTISAN = "SMARTISAN"
    private const val ROM_VIVO = "VIVO"
    private const val ROM_QIKU = "QIKU"
    /**
     * miui版本号
     */
    private const val KEY_VERSION_MIUI = "ro.miui.ui.version.name"
    /**
     * emui的rom版本号信息
     */
    private const val KEY_VERSION_EMUI = "ro.build.version.emui"
    /**
     * oppo的rom版本号信息
     */
    private const val KEY_VERSION_OPPO = "ro.build.version.opporom"
    /**
     * vivo的rom版本号信息
     */
    private const val KEY_VERSION_VIVO = "ro.vivo.os.version"
    /**
     * 智能坚果的rom版本号信息
     */
    private const val KEY_VERSION_SMARTISAN = "ro.smartisan.version"

    /**
     * Detected ROM name; null until check() first finishes, and after that it answers every
     * comparison without probing again.
     */
    private var sName: String? = null
    /**
     * Filled only by the Build.DISPLAY fallback path: either the display string for Flyme or
     * "unknown"; it stays null when a version property identified the ROM.
     */
    private var sVersion: String? = null
    private var sHasRunCheck = false
    /**
     * When true, detection tries EMUI before MIUI; otherwise MIUI comes first.
     */
    private var sIsRomUtilExecOptOpen = false

    fun setIsRomUtilExecOptOpen(open: Boolean) {
        sIsRomUtilExecOptOpen = open
    }

    /**
     * Comparing against the empty string always yields false, but the call fills the detection
     * cache so later isX() calls return at once.
     */
    fun preInit() {
        check("")
    }

    fun isMiui(): Boolean {
        return check(ROM_MIUI)
    }

    fun isEmui(): Boolean {
        return check(ROM_EMUI)
    }

    fun isOppo(): Boolean {
        return check(ROM_OPPO)
    }

    fun isFlyme(): Boolean {
        return check(ROM_FLYME)
    }

    fun isVivo(): Boolean {
        return check(ROM_VIVO)
    }

    fun isQiku(): Boolean {
        // The "360" comparison matches the fallback name, which is Build.MANUFACTURER in upper
        // case, for example manufacturer "360".
        return check(ROM_QIKU) || check("360")
    }

    fun isSmartisan(): Boolean {
        return check(ROM_SMARTISAN)
    }

    /**
     * Drops the first character of the MIUI property before parsing, so a value like "V12" gives
     * 12; a missing, empty or non-numeric value gives -1, and parse errors are logged.
     */
    fun getMiuiVersion(): Int {
        val name = SystemPropertyUtils.getSystemProperty(KEY_VERSION_MIUI)
        if (name == null || name.isEmpty()) {
            return -1
        }
        return try {
            val code = name.substring(1).toInt()
            code
        } catch (e: Exception) {
            XHSLog.errorThrowable(BusinessType.COMMON_LOG, "RomUtil", e)
            -1
        }
    }

    fun isSamsung(): Boolean {
        return Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("samsung")
    }

    fun checkIsVivoRom(): Boolean {
        return Build.MANUFACTURER.lowercase(Locale.ROOT).contains("vivo")
    }

    /**
     * Returns null on devices that one of the version properties identified, because only the
     * fallback path assigns sVersion and the cached sName stops later probes.
     */
    fun getVersion(): String? {
        if (sVersion == null) {
            check("")
        }
        return sVersion
    }
    /**
     * The first property that returns a non-empty value decides the ROM; when none does, Smartisan
     * is checked, then Flyme through Build.DISPLAY, and otherwise the upper-cased manufacturer
     * becomes the name.
     */
    private fun check(name: String): Boolean {
        if (sName != null) {
            return sName == name
        }
        if (sIsRomUtilExecOptOpen && sHasRunCheck) { // 已经获取到了ROM类型，可以判名称
            return sName == name
        }
        if (sIsRomUtilExecOptOpen) {
            if (!TextUtils.isEmpty(getProp(KEY_VERSION_EMUI))) {
                sName = ROM_EMUI
                return sName == name
            } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_MIUI))) {
                sName = ROM_MIUI
                return sName == name
            } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_OPPO))) {
                sName = ROM_OPPO
                return sName == name
            } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_VIVO))) {
                sName = ROM_VIVO
                return sName == name
            }
        } else {
            if (!TextUtils.isEmpty(getProp(KEY_VERSION_MIUI))) {
                sName = ROM_MIUI
                return sName == name
            } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_EMUI))) {
                sName = ROM_EMUI
                return sName == name
            } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_OPPO))) {
                sName = ROM_OPPO
                return sName == name
            } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_VIVO))) {
                sName = ROM_VIVO
                return sName == name
            }
        }
        // Every ROM detected through a property has already returned, so only the Smartisan and
        // Build fallback cases reach this point.
        if (!TextUtils.isEmpty(getProp(KEY_VERSION_SMARTISAN))) {
            sName = ROM_SMARTISAN
            return sName == name
        } else {
            sVersion = Build.DISPLAY
            if (sVersion?.uppercase(Locale.getDefault())?.contains(ROM_FLYME) == true) {
                sName = ROM_FLYME
            } else {
                sVersion = "unknown"
                // For an unrecognised vendor the name is the raw manufacturer, for example
                // "SAMSUNG", so isX() checks only match when that string equals one of the ROM
                // constants.
                sName = Build.MANUFACTURER.uppercase(Locale.getDefault())
            }
        }
        sHasRunCheck = true
        return sName == name
    }

    @WorkerThread
    private fun getProp(name: String): String? {
        var line: String? = null
        var input: BufferedReader? = null
        try {
            input = BufferedReader(InputStreamReader(Runtime.getRuntime().exec("getprop $name").inputStream), 1024)
            line = input.readLine()
            input.close()
        } catch (ex: IOException) {
            XHSLog.errorWithThrowable(BusinessType.COMMON_LOG, "RomUtil", "Unable to read prop $name", ex)
            return null
        } finally {
            closeQuietley(input)
        }
        return line
    }
    /**
     * Closes without throwing, prints any IOException, and does nothing when given null.
     */
    fun closeQuietley(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
