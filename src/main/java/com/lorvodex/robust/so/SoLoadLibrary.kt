package com.lorvodex.robust.so

import android.os.Build
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.utils.LogUtils
import java.io.File

/**
 * Puts a patch's so folder at the front of the class loader's native library search path, so a
 * later System.loadLibrary finds the patched library first. Throws when the class loader is not a
 * BaseDexClassLoader or its path list can't be changed; PatchManager reports that as a failed so
 * load.
 */
object SoLoadLibrary {

    @JvmStatic
    @Throws(Exception::class)
    fun installNativeLibraryPath(patch: Patch, classLoader: ClassLoader?, soDir: File) {
        requireNotNull(classLoader) { "no class loader" }
        val pathList = findField(classLoader.javaClass, "pathList").get(classLoader)
            ?: throw IllegalStateException("no pathList in $classLoader")
        val dirsField = findField(pathList.javaClass, "nativeLibraryDirectories")
        @Suppress("UNCHECKED_CAST")
        val dirs = (dirsField.get(pathList) as? MutableList<File>)
            ?: throw IllegalStateException("no nativeLibraryDirectories in $pathList")
        dirs.removeAll { it == soDir }
        dirs.add(0, soDir)
        val systemDirs = findField(pathList.javaClass, "systemNativeLibraryDirectories").get(pathList) as? List<*>
        val allDirs = ArrayList<File>(dirs)
        systemDirs?.forEach { if (it is File) allDirs.add(it) }
        val elements = if (Build.VERSION.SDK_INT >= 26) {
            val make = pathList.javaClass.getDeclaredMethod("makePathElements", List::class.java)
            make.isAccessible = true
            make.invoke(null, allDirs)
        } else {
            val make = pathList.javaClass.getDeclaredMethod(
                "makePathElements", List::class.java, File::class.java, List::class.java
            )
            make.isAccessible = true
            make.invoke(null, allDirs, null, ArrayList<java.io.IOException>())
        }
        findField(pathList.javaClass, "nativeLibraryPathElements").set(pathList, elements)
        LogUtils.logD("so path of patch ${patch.shipVersion} installed: ${soDir.absolutePath}")
    }

    private fun findField(start: Class<*>, name: String): java.lang.reflect.Field {
        var cls: Class<*>? = start
        while (cls != null) {
            try {
                return cls.getDeclaredField(name).apply { isAccessible = true }
            } catch (e: NoSuchFieldException) {
                cls = cls.superclass
            }
        }
        throw NoSuchFieldException("$name in $start")
    }
}
