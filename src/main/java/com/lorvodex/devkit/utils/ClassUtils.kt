package com.lorvodex.devkit.utils

import android.content.Context
import dalvik.system.DexFile

/**
 * Finds the names of the classes under a package in the app's dex files (base and split APKs)
 * and in the given plugin dex paths. A path that cannot be read is skipped.
 */
object ClassUtils {

    @JvmStatic
    fun getFileNameByPackageName(context: Context, packageName: String, pluginPaths: List<String>): HashSet<String> {
        val classNames = HashSet<String>()
        val paths = mutableListOf(context.applicationInfo.sourceDir)
        context.applicationInfo.splitSourceDirs?.let { paths.addAll(it) }
        paths.addAll(pluginPaths)
        for (path in paths) {
            runCatching {
                val dexFile = if (path.endsWith(".zip")) DexFile.loadDex(path, "$path.tmp", 0) else DexFile(path)
                try {
                    dexFile.entries().asSequence().filter { it.startsWith(packageName) }.forEach { classNames.add(it) }
                } finally {
                    dexFile.close()
                }
            }
        }
        return classNames
    }
}
