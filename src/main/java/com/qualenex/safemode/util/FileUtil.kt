/*
 * Deletes files under the app's data directory and under the parent of its external cache
 * directory. Any path containing a whitelisted fragment is spared. clearAllWithExcluded builds the
 * whitelist, then hands each top-level entry to deleteExcludingWhiteList, which recurses
 * depth-first.
 */
package com.qualenex.safemode.util

import android.content.Context
import com.qualenex.safemode.SafeModeConfigs
import com.qualenex.safemode.log.SafeLog
import java.io.File

object FileUtil {

    fun clearAllWithExcluded(
        context: Context, config: ArrayList<String>?,
        exp: ArrayList<String>?, whiteSet: ArrayList<String>?
    ) {
        try {
            val whitelist = mutableSetOf<String>().apply {
                addAll(SafeModeConfigs.getProtectedPaths())
                if (!config.isNullOrEmpty()) {
                    addAll(config)
                }
                if (!exp.isNullOrEmpty()) {
                    addAll(exp)
                }

                // With contains matching, an empty string or "/" would spare every absolute path,
                // and "." any path with a dot. Entries that also appear in whiteSet are dropped
                // too. Removals are collected first so the set is not changed while it is being
                // iterated.
                val toRemove = mutableSetOf<String>()
                for (item in this) {
                    if (item == "" || item == "." || item == "/") {
                        toRemove.add(item)
                        continue
                    }
                    if (whiteSet != null && whiteSet.contains(item)) {
                        toRemove.add(item)
                    }
                }
                removeAll(toRemove)

            }
            SafeLog.logWarning("FileUtil", "final whiteList: $whitelist")
            val dataDir = File(context.applicationInfo.dataDir)
            dataDir.listFiles()?.forEach { file ->
                deleteExcludingWhiteList(file, whitelist)
            }
            val externalCacheDir = context.externalCacheDir?.parentFile
            externalCacheDir?.listFiles()?.forEach { file ->
                deleteExcludingWhiteList(file, whitelist)
            }
        } catch (t: Throwable) {
            SafeLog.logError("FileUtil", "clearAllWithExcluded", t)
        }

    }

    fun deleteExcludingWhiteList(file: File?, whitelist: Set<String>) {
        if (file == null) {
            return
        }
        // Matching is a case-insensitive substring test. For example, "cache" spares ".../Cache/x"
        // and anything else whose path contains that text.
        if (whitelist.any { file.absolutePath.contains(it, ignoreCase = true) }) {
            return
        }
        if (file.isDirectory) {
            file.listFiles()?.forEach { child ->
                deleteExcludingWhiteList(child, whitelist)
            }
            // A directory is removed only when it is left empty, so one spared child keeps all of
            // its ancestors.
            if (file.listFiles()?.isEmpty() == true) {
                file.delete()
            }
        } else {
            file.delete()
        }
    }

}
