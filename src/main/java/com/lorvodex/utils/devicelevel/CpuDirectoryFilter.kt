/*
 * Accepts only files whose whole name is cpu followed by one digit, cpu0 through cpu9.
 */
package com.lorvodex.utils.devicelevel

import java.io.File
import java.io.FileFilter
import java.util.regex.Pattern

object CpuDirectoryFilter : FileFilter {
    override fun accept(pathname: File?): Boolean {
        val cpuDir = "cpu[0-9]"
        return Pattern.matches(cpuDir, pathname?.name)
    }
}
