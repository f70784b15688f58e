/*
 * Identifies the vendor ROM and caches the result for the MIUI, VIVO and OPPO checks. Each check
 * runs isRom, which reuses currentRom if it is set, otherwise asks callback for a stored name,
 * otherwise probes vendor system properties through getSystemProp, and finally falls back to
 * Build.DISPLAY and Build.MANUFACTURER. setRomName records the chosen name and writes it back to
 * callback unless the name came from there.
 */
package com.lorvodex.rocketboost.utils

import android.os.Build
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.lorvodex.rocketboost.optimize.callback.RomCallback
import com.lorvodex.xhs.log.XHSLog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

internal object RomUtils {
    /**
     * Name read from callback, kept so setRomName skips writing that same value straight back.
     */
    private var cachedRomName: String? = null
    /**
     * Once this is set, isRom answers from it without probing again.
     */
    var currentRom: String? = null
        private set
    var callback: RomCallback? = null

    private var buildDisplay: String? = null
    /**
     * From Android 12 (S) on, the OPPO version lives under the oplusrom key; before that it lives
     * under opporom.
     */
    private val oppoRomPropKey: String
        get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                "ro.build.version.oplusrom"
            } else {
                "ro.build.version.opporom"
            }
        }

    fun isMiui(): Boolean {
        return isRom("MIUI")
    }

    fun isVivo(): Boolean {
        return isRom("VIVO")
    }

    fun isOppo(): Boolean {
        return isRom("OPPO")
    }

    private fun isRom(rom: String): Boolean {
        currentRom?.let {
            return it == rom
        }
        // A throwing getter is logged and treated as no stored name, so detection falls through to
        // the property probes.
        val fetchRomName = try {
            callback?.romVersion
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("RomUtils", "onRomReadName failed: ", t)
            null
        }

        if (!fetchRomName.isNullOrEmpty()) {
            cachedRomName = fetchRomName
            setRomName(fetchRomName)
            return currentRom == rom
        }

        // MIUI
        if (!TextUtils.isEmpty(getSystemProp("ro.miui.ui.version.name"))) {
            setRomName("MIUI")
            return currentRom == rom
        }
        // OPPO
        if (!TextUtils.isEmpty(getSystemProp(oppoRomPropKey))) {
            setRomName("OPPO")
            return currentRom == rom
        }
        // VIVO
        if (!TextUtils.isEmpty(getSystemProp("ro.vivo.os.version"))) {
            setRomName("VIVO")
            return currentRom == rom
        }
        // Honor
        if (!TextUtils.isEmpty(getSystemProp("ro.build.version.magic"))) {
            setRomName("HONOR")
            return currentRom == rom
        }
        // EMUI
        getSystemProp("ro.build.version.emui")?.let { emui ->
            if (!emui.isNullOrEmpty()) {
                // An EMUI value that contains MagicOS in any case, for example "MagicOS_7.0", is
                // named HONOR rather than EMUI.
                if (emui.contains("MagicOS", true)) {
                    setRomName("HONOR")
                } else {
                    setRomName("EMUI")
                }
                return currentRom == rom
            }
        }
        // Smartisan
        if (!TextUtils.isEmpty(getSystemProp("ro.smartisan.version"))) {
            setRomName("SMARTISAN")
            return currentRom == rom
        }
        buildDisplay = Build.DISPLAY
        // The match is made after uppercasing. Any display without FLYME leaves buildDisplay as
        // "unknown".
        if (buildDisplay?.uppercase()?.contains("FLYME") == true) {
            setRomName("FLYME")
            return currentRom == rom
        } else {
            buildDisplay = "unknown"
        }
        // Last resort. For example, a manufacturer of "vivo" becomes "VIVO" and still satisfies
        // isVivo.
        setRomName(Build.MANUFACTURER.uppercase())
        return currentRom == rom
    }

    /**
     * Null names are ignored. A name is pushed to callback only if nothing was cached from
     * callback or the name differs from that cache. A failing setter is logged, and currentRom is
     * still set.
     */
    private fun setRomName(name: String?) {
        if (name == null) {
            return
        }
        try {
            if (cachedRomName.isNullOrEmpty() || name != cachedRomName) {
                callback?.romVersion = name
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("RomUtils", "sName: error!", t)
        }
        currentRom = name
    }

    /**
     * Tries the in-process property lookup first and runs the getprop command only when that gives
     * null or empty. Only the first output line is kept, and empty output gives null.
     */
    @WorkerThread
    fun getSystemProp(propName: String?): String? {
        var line: String?
        var input: BufferedReader? = null
        var process: Process? = null
        val propByIpc = try {
            SystemPropertyUtils.getSystemProperty(propName)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("RomUtils", "Unable to get prop $propName", t)
            null
        }
        if (!propByIpc.isNullOrEmpty()) {
            line = propByIpc
        } else {
            try {
                val p = Runtime.getRuntime().exec("getprop $propName")
                process = p
                input = BufferedReader(
                    InputStreamReader(
                        p.inputStream
                    ),
                    1024
                )
                line = input.readLine()
                input.close()
            } catch (ex: IOException) {
                XHSLog.errorAppLogWithThrowable("RomUtils", "Unable to read prop $propName", ex)
                return null
            } finally {
                // Closes the reader again in case reading failed before the earlier close. It then
                // destroys the process so no child is left running.
                if (input != null) {
                    try {
                        input.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                process?.let {
                    try {
                        it.errorStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    it.destroy()
                }
            }
        }
        return line
    }
}
