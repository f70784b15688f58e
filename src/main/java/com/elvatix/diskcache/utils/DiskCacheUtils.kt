/*
 * Helpers for a disk cache. They cover wildcard path matching, text formatting of numbers,
 * durations and dates, recursive file deletion, counting and sizing, timestamp reads through
 * lstat, and conversion between absolute paths and paths that start with "internalRoot" or
 * "externalRoot". The root paths, their cached lengths and the date formatters are object state,
 * set up once when the object is first used. normalizeFilePath and toAbsolutePath are a pair that
 * both read those roots. dayOffset is read only once, on the first access to todayDateStr, so it
 * has to be set before that access.
 */
package com.elvatix.diskcache.utils

import android.system.Os
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import java.io.File
import java.io.FileFilter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DiskCacheUtils {

    /**
     * Recursive matcher in which '*' matches any run of characters, including none, and every
     * other character must match exactly. Callers start at indices 0, 0. Example: pattern "a*c"
     * against path "abbc": 'a' matches, '*' tries zero characters and then consumes "b" and "b",
     * and 'c' reaches both ends together.
     */
    @JvmStatic
    fun wildcardMatch(pattern: String, path: String, pathIndex: Int, patternIndex: Int): Boolean {
        // Once the pattern is used up, the result is a match only if the path is also used up.
        if (patternIndex == pattern.length) return pathIndex == path.length

        // For '*' this is true whenever a path character remains, which lets the star consume one
        // character and stay at the same pattern index.
        val currentMatch = pathIndex < path.length && (pattern[patternIndex] == path[pathIndex] || pattern[patternIndex] == '*')

        return when (pattern[patternIndex]) {
            '*' -> (wildcardMatch(pattern, path, pathIndex, patternIndex + 1) || // Match zero characters.
                    (currentMatch && wildcardMatch(pattern, path, pathIndex + 1, patternIndex)) // Match one character.
                    )
            else -> currentMatch && wildcardMatch(pattern, path, pathIndex + 1, patternIndex + 1)
        }
    }

    /**
     * An empty pattern or an empty path gives false, so even "*" does not match "".
     */
    fun matchesPattern(filePath: String, pattern: String): Boolean {
        return when {
            pattern.isEmpty() || filePath.isEmpty() -> false
            else -> wildcardMatch(pattern, filePath, 0, 0)
        }
    }


    /**
     * Example: [1, 2, 3] gives "1, 2, 3", and an empty collection gives "".
     */
    fun <T> joinCollection(collection: Collection<T>): String {
        if (collection.isEmpty()) {
            return ""
        }
        val builder = StringBuilder()
        collection.forEach {
            builder.append(it).append(", ")
        }
        // Removes the trailing ", " left after the last element.
        if (builder.length >= 2) {
            builder.setLength(builder.length - 2)
        }
        return builder.toString()
    }

    fun logException(exceptionName: String) {
        // No-op.
    }

    fun stackTraceToString(throwable: Throwable): String {
        val stringWriter = StringWriter()
        throwable.printStackTrace(PrintWriter(stringWriter))
        return stringWriter.toString()
    }

    /**
     * Formats the value with "_" between every group of three digits and appends [unitStr].
     */
    fun Long?.format(unitStr: String = ""): String {
        // A null receiver gives "null" with no unit attached.
        if (null == this) return "null"

        var value: Long = this
        var finalUnitStr = ""

        // Splits off three digits at a time from the right. Example: 1234567 with "B" gives
        // "1_234_567B". Values below 1000, including all negative values, skip the loop and print
        // as they are.
        while (value >= 1000L) {
            val last = value % 1000L
            value /= 1000L

            // Pads each group to three digits with leading zeros, so 5 becomes "005". last is
            // never negative here because value is at least 1000.
            val lastStr = when {
                0L == last -> "000"
                last > 0L && last < 10L -> "00$last"
                last >= 10L && last < 100L -> "0$last"
                last >= 100L -> "$last"
                else -> "error"
            }

            finalUnitStr = "_$lastStr$finalUnitStr"
        }

        finalUnitStr = "$value$finalUnitStr$unitStr"

        return finalUnitStr
    }

    /**
     * Uses integer division by 1024², so 5_242_880 gives "5M" and anything under one mebibyte
     * gives "0M".
     */
    fun Long.format_byte_M(): String {
        val megaByte = this / (1024L * 1024L)
        return megaByte.format("M")
    }

    /**
     * Formats a duration in milliseconds as text such as "1d-2h-3m-4s-5ms", skipping zero parts.
     */
    fun Long.format() : String {
        // On a non-null Long called with no argument, this overload is picked over the nullable
        // one above. Example: 90061005 ms gives "1d-1h-1m-1s-5ms", and 0 gives "". A separator is
        // written only when an earlier part was non-zero.
        val mm = this % 1000L
        val ss = this / 1000L % 60L
        val mi = this / 1000L / 60L % 60L
        val hh = this / 1000L / 60L / 60L % 24L
        val dd = this / 1000L / 60L / 60L / 24L

        val builder = StringBuilder()

        if (dd > 0L) {
            builder.append("$dd" + "d")
        }
        if (hh > 0L) {
            if (dd > 0L) {
                builder.append("-")
            }
            builder.append("$hh" + "h")
        }
        if (mi > 0L) {
            if (dd > 0L || hh > 0L) {
                builder.append("-")
            }
            builder.append("$mi" + "m")
        }
        if (ss > 0L) {
            if (dd > 0L || hh > 0L || mi > 0L) {
                builder.append("-")
            }
            builder.append("$ss" + "s")
        }
        if (mm > 0L) {
            if (dd > 0L || hh > 0L || mi > 0L || ss > 0L) {
                builder.append("-")
            }
            builder.append("$mm" + "ms")
        }
        return builder.toString().trim()
    }

    /**
     * Deletes the file, or the contents of the directory and, if [deleteSelf] is set, the directory itself.
     */
    fun deleteFile(file: File, deleteSelf: Boolean = true): Boolean {
        // A missing file gives false.
        if (!file.exists()) {
            return false
        }
        var result = false
        try {
            result = if (file.isDirectory) {
                // Children are deleted with deleteSelf at its default of true, so nested
                // directories are removed completely. Their results are ignored. If listFiles
                // returns null, the loop throws and the catch leaves result false.
                for (child in file.listFiles()) {
                    deleteFile(child)
                }
                // When deleteSelf is false this gives true no matter how the children fared.
                if (deleteSelf) file.delete() else true
            } else {
                file.delete()
            }
        } catch (e: Exception) {
            // Failure is reported through the return value.
        }
        return result
    }

    /**
     * Millisecond timestamp of today's start (00:00:00.000).
     */
    fun getTodayStartMillis(): Long {
        // Calendar uses the default time zone, so this is local midnight.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    /**
     * Read only when todayDateStr is first accessed. Later changes do not reach it.
     */
    @JvmField
    var dayOffset = 0

    /**
     * Shifts the current date by todayDiff days, so -1 gives yesterday as "yyyy-MM-dd" in local
     * time.
     */
    fun getDateString(todayDiff: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, todayDiff)
        val dateInMs = calendar.time
        return dateFormat.format(dateInMs)
    }

    /**
     * Computed once and then fixed for the life of the process.
     */
    val todayDateStr by lazy {
        getDateString(dayOffset)
    }

    val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    val simpleDateTimeFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    /**
     * Formats epoch milliseconds as local "yyyy-MM-dd HH:mm:ss".
     */
    fun Long.formatDateTime(): String {
        val date = Date(this)
        return simpleDateTimeFormat.format(date)
    }

    /**
     * The receiver is the child path. Example: "a/b".joinPath("/data/") builds "/data//a/b" and
     * returns "/data/a/b". Each "//" is replaced only once, so "///" becomes "//".
     */
    fun String.joinPath(basePath: String): String {
        // Already an absolute path
        if (startsWith('/')) {
            return this
        }
        val result = StringBuilder(basePath).append(File.separator).append(this).toString()
        // Collapse "//" into "/"
        return result.replace("//", "/")
    }


    /**
     * Zero or negative input is returned as the bare number, so the 0 that the timestamp getters
     * give for a missing file prints as "0".
     */
    fun formatTime(timeInMillis: Long): String {
        if (timeInMillis <= 0L) {
            return "$timeInMillis"
        }
        val date = Date(timeInMillis)
        return simpleDateTimeFormat.format(date)
    }

    /**
     * The reified T lets the anonymous TypeToken capture Collection<T> at the call site, so Gson
     * sees the element type. Nothing is serialized unless XYUtilsCenter.isDebug is set.
     */
    inline fun <reified T : Any?> logCollection(methodInfo: String, varName: String, collection: Collection<T>) {
        if (XYUtilsCenter.isDebug) {
            val json = GsonUtils.gsonPretty.toJson(collection, object : TypeToken<Collection<T>>(){}.type)
            Log.d("XhsDiskManager", methodInfo + ", $varName = $json")
        }
    }

    /**
     * Counts direct children only, not recursively. Gives -1 for a missing path, a non-directory,
     * or a null listing.
     */
    fun countFiles(file: File): Int {
        if (!file.exists()) {
            return -1
        }

        if (!file.isDirectory)
            return -1

        val files = file.listFiles()
        return files?.size ?: -1
    }

    // Size in bytes of a file, or the summed size of everything below a directory
    fun getTotalSize(f: File): Long {
        // A missing path counts as 0 bytes.
        if (!f.exists()) {
            return 0
        }
        // A regular file contributes its length.
        if (!f.isDirectory())
            return f.length()

        // Recursive sum over the children. Directory entries add nothing themselves, and an empty
        // or unreadable directory gives 0.
        val files = f.listFiles()
        if (files?.isNotEmpty() == true) {
            return files.fold(0L) { sum, file -> sum + getTotalSize(file) }
        } else {
            return 0
        }
    }

    @Deprecated("")
    fun getLastAccessTime(file: File): Long {
        // A missing file gives 0.
        if (!file.exists()) {
            return 0L
        }
        return try {
            // st_atime is in seconds, so the result loses sub-second precision. lstat reads a
            // symlink itself rather than its target. On failure the modification time is used
            // instead.
            Os.lstat(file.absolutePath).st_atime * 1000
        } catch (e: Throwable) {
            file.lastModified()
        }
    }

    /**
     * Same pattern as getLastAccessTime, but it reads st_ctime, the inode status change time.
     */
    fun getStatusChangeTime(file: File): Long {
        if (!file.exists()) {
            return 0L
        }
        return try {
            Os.lstat(file.absolutePath).st_ctime * 1000
        } catch (e: Throwable) {
            file.lastModified()
        }
    }

    /**
     * Same pattern, reading st_mtime.
     */
    fun getModifiedTime(file: File): Long {
        if (!file.exists()) {
            return 0L
        }
        return try {
            Os.lstat(file.absolutePath).st_mtime * 1000
        } catch (e: Throwable) {
            file.lastModified()
        }
    }

    /**
     * Sorts by File.lastModified rather than lstat. A path that is not a directory gives an empty
     * list.
     */
    fun getFileListSortedByAscendingMTime(directoryPath: String, onlyFile: Boolean = false): List<File> {
        val file = File(directoryPath)
        if (!file.isDirectory) {
            return emptyList()
        }
        val files = if (onlyFile) {
            // With onlyFile set, subdirectories are filtered out.
            file.listFiles(FileFilter { it.isFile })
        } else {
            file.listFiles()
        }
        if (files == null || files.isEmpty()) {
            // Prints a message to standard output when there are no entries.
            println("\u76ee\u5f55\u4e2d\u6ca1\u6709\u6587\u4ef6")
            return emptyList()
        }
        // Oldest first.
        files.sortBy { it.lastModified() }
        return files.toList()
    }


    fun getTopLevelSubPath(fileFullPath: String, basePath: String): String {

        // With basePath "/a/b" or "/a/b/", "/a/b/c/d" gives "c". When the check fails, it throws
        // if XYUtilsCenter.isDebug is set and returns "errorKey" otherwise.
        return if (fileFullPath.startsWith(basePath) && fileFullPath != basePath && basePath.isNotEmpty()) {

            // Despite its name, startIndex holds the rest of the path after basePath. The prefix
            // check is textual, so basePath "/a/b" also accepts "/a/bc", which gives "".
            var startIndex = fileFullPath.substring(if (basePath.endsWith('/')) basePath.length else basePath.length + 1)
            if (startIndex.contains('/')) {
                val splashIndex = startIndex.indexOf('/')
                startIndex = startIndex.substring(0, splashIndex)
            }

            startIndex
        } else {
            // The same failed check throws only when XYUtilsCenter.isDebug is set.
            if (XYUtilsCenter.isDebug)
                throw RuntimeException("basePath\u4e0d\u662ffileFullPath\u7684\u4e00\u90e8\u5206, basePath = $basePath, fileFullPath = $fileFullPath")
            else {
                "errorKey"
            }
        }
    }

    /**
     * Cuts fileFullPath after its first segment below basePath. Example: with basePath "/a/b",
     * "/a/b/c/d" gives "/a/b/c", and "/a/b/c" is returned whole.
     */
    fun getDirectSubFilePath(fileFullPath: String, basePath: String): String {

        if (fileFullPath.isEmpty() || basePath.isEmpty()) {
            return ""
        }
        val splashText = File.separator


        return if (fileFullPath.startsWith(basePath) && fileFullPath != basePath && basePath.isNotEmpty()) {

            val startIndex = if (basePath.endsWith(splashText)) basePath.length else basePath.length + 1
            println("tester, TestKotlin.getDirectSubFilePath(), startIndex = $startIndex")
            // The search starts one character past the segment start, so the segment always has at
            // least one character.
            val splashIndex = fileFullPath.indexOf(splashText, startIndex + 1)
            println("tester, TestKotlin.getDirectSubFilePath(), splashIndex = $splashIndex")

            // Cut the path after its first segment below basePath, if there is a further separator
            (if (splashIndex > 0) {
                fileFullPath.substring(0, splashIndex)
            } else {
                fileFullPath
            })
        } else {
            // Throws only when XYUtilsCenter.isDebug is set, and gives "" otherwise.
            if (XYUtilsCenter.isDebug)
                throw RuntimeException("basePath\u4e0d\u662ffileFullPath\u7684\u4e00\u90e8\u5206, basePath = $basePath, fileFullPath = $fileFullPath")
            else {
                ""
            }
        }
    }


    /**
     * The parent of filesDir, read once when the object is set up. It is "" when either step is
     * null.
     */
    @JvmField
    val internalRootPath : String = XYUtilsCenter.d().filesDir?.parentFile?.absolutePath ?: ""

    /**
     * The parent of externalCacheDir, or "" when that directory is unavailable.
     */
    @JvmField
    val externalRootPath : String = XYUtilsCenter.d().externalCacheDir?.parentFile?.absolutePath ?: ""

    /**
     * Canonical forms resolve symlinks, so they can differ from the absolute forms above.
     */
    @JvmField
    val internalCanonicalPath : String = XYUtilsCenter.d().filesDir?.parentFile?.canonicalPath ?: ""

    @JvmField
    val externalCanonicalPath : String = XYUtilsCenter.d().externalCacheDir?.parentFile?.canonicalPath ?: ""

    /**
     * Built by plain concatenation, so it is "/files" when externalRootPath is empty.
     */
    @JvmField
    val externalFilesDir : String = externalRootPath + "/files"

    @JvmField
    val externalCachePath : String =  XYUtilsCenter.d().externalCacheDir?.absolutePath ?: ""
    @JvmField
    val filesPath = XYUtilsCenter.d().filesDir.absolutePath
    @JvmField
    val cachePath = XYUtilsCenter.d().cacheDir.absolutePath

    /**
     * Cached prefix lengths that normalizeFilePath uses to strip the root.
     */
    @JvmField
    var internalRootLength = internalRootPath.length

    @JvmField
    var externalRootLength = externalRootPath.length

    // Replaces the internal or external root of an absolute path with "internalRoot" or "externalRoot"
    fun normalizeFilePath(absFilePath: String): String {
        // Stays "" when the input equals neither root and is not longer than the chosen root, or
        // when an exception is thrown.
        var normalizedFilePath = ""
        val internalRootText = "internalRoot"

        try {

            // Input that is already normalized is returned unchanged, so repeated calls give the
            // same result.
            if (absFilePath.startsWith(internalRootText) || absFilePath.startsWith("externalRoot")) {

                normalizedFilePath = absFilePath

            } else {

                val externalRootText = externalRootPath

                // The emptiness check matters because every string starts with "".
                val isExternal = externalRootText.isNotEmpty() && absFilePath.startsWith(externalRootText)

                // An exact root maps to the bare token with no trailing path.
                when (absFilePath) {
                    internalRootPath -> {
                        normalizedFilePath = internalRootText
                    }
                    externalRootText -> {
                        normalizedFilePath = "externalRoot"
                    }
                    else -> {
                        // Example: with internalRootPath "/r", "/r/files/a" gives
                        // "internalRoot/files/a".
                        val currLength = if (isExternal) externalRootLength else internalRootLength
                        if (currLength > 0 && currLength < absFilePath.length) {
                            val rootPath = if (isExternal) "externalRoot" else internalRootText
                            normalizedFilePath = "$rootPath${absFilePath.substring(currLength)}"
                        }
                    }
                }
            }

        } catch (e: Throwable) {
            // Falls back to an empty path.
        }

        return normalizedFilePath
    }



    // Turns a path starting with "internalRoot" or "externalRoot" back into an absolute path
    fun toAbsolutePath(normalizedFilePath: String): String{
        // Looks for "externalRoot" anywhere and replaces every occurrence. Example: with
        // externalRootPath "/e", "externalRoot/cache/x" gives "/e/cache/x". Input with neither
        // token comes back unchanged.
        return if (normalizedFilePath.contains("externalRoot")) {
            normalizedFilePath.replace("externalRoot", externalRootPath)
        } else {
            normalizedFilePath.replace("internalRoot", internalRootPath)
        }
    }

    /**
     * True only when both roots were resolved at setup.
     */
    fun rootPathsReady () = externalRootPath.isNotEmpty() && internalRootPath.isNotEmpty()


    /**
     * Builds one line of text from the exception's class name, message and cause.
     */
    fun describe(e: Throwable) = "Exception\u7c7b\u578b: ${e.javaClass.canonicalName}, msg: ${e.message}, cause: ${e.cause}"

    /**
     * Convenience overloads that wrap the path in a File and delegate.
     */
    fun countFiles(filePath: String) = countFiles(File(filePath))

    fun getSize(filePath: String) = getTotalSize(File(filePath))

    /**
     * Missing files show as "0", because the getters give 0 for them.
     */
    fun formatLastAccessTime(file: File) = formatTime(getLastAccessTime(file))
    fun formatStatusChangeTime(file: File) = formatTime(getStatusChangeTime(file))

}
