/*
 * Identifies the vendor ROM from system properties, each read by running getprop in a child
 * process, and caches the answer in romName so later isRom calls only compare strings. isRom
 * probes vendor properties in a fixed order, then Smartisan, then Build.DISPLAY for Flyme, and
 * finally falls back to the upper-cased manufacturer. Probing spawns processes, hence the
 * worker-thread annotation.
 */
package com.lorvodex.rn.common.utils

import android.os.Build
import android.text.TextUtils
import androidx.annotation.WorkerThread
import io.sentry.session.utils.IOUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

@WorkerThread
object RomUtil {
    /**
     * Cached detected ROM name; null until an isRom call assigns it.
     */
    private var romName: String? = null
    private var displayVersion: String? = null
    private var romChecked = false
    /**
     * When true, the EMUI property is probed before the MIUI one; otherwise MIUI goes first.
     */
    private var emuiFirst = false

    fun isMiui(): Boolean = isRom("MIUI")

    fun isRom(rom: String): Boolean {
        val romName = this.romName
        if (romName != null) {
            return romName == rom
        }
        if (emuiFirst && romChecked) {
            return romName == rom
        }

        if (emuiFirst) {
            if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
                this.romName = "EMUI"
                return "EMUI" == rom
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
                this.romName = "MIUI"
                return "MIUI" == rom
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
                this.romName = "OPPO"
                return "OPPO" == rom
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
                this.romName = "VIVO"
                return "VIVO" == rom
            }
        } else {
            // The first non-empty property wins, so a device reporting both MIUI and EMUI versions
            // is cached as MIUI in this order.
            if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
                this.romName = "MIUI"
                return "MIUI" == rom
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
                this.romName = "EMUI"
                return "EMUI" == rom
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
                this.romName = "OPPO"
                return "OPPO" == rom
            } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
                this.romName = "VIVO"
                return "VIVO" == rom
            }
        }
        if (!TextUtils.isEmpty(getSystemProperty("ro.smartisan.version"))) {
            this.romName = "SMARTISAN"
            return "SMARTISAN" == rom
        }

        // Reached only when no vendor property matched. A device without Flyme in its display
        // string and with manufacturer Google caches romName GOOGLE, so isMiui returns false.
        displayVersion = Build.DISPLAY
        if (displayVersion?.uppercase(Locale.getDefault())?.contains("FLYME") == true) {
            this.romName = "FLYME"
        } else {
            displayVersion = "unknown"
            this.romName = Build.MANUFACTURER.uppercase(Locale.getDefault())
        }
        romChecked = true
        return this.romName == rom
    }

    @WorkerThread
    fun getSystemProperty(propName: String?): String? {
        var line: String? = null
        var input: BufferedReader? = null
        try {
            // Only the first line of the command output is kept; empty output gives null, which
            // TextUtils.isEmpty treats as empty in isRom.
            val p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input.readLine()
            input.close()
        } catch (ex: IOException) {
            XHSLog.errorWithThrowable(
                BusinessType.COMMON_LOG,
                "RomUtil",
                "Unable to read prop $propName",
                ex
            )
            // A failed read is logged and reported as null, which isRom treats the same as an
            // absent property.
            return null
        } finally {
            IOUtils.closeQuietly(input)
        }
        return line
    }
}
