/*
 * Copies single files or whole directory trees from APK assets into the file system. copyFolder
 * lists the asset path and treats an empty listing as a file, passing it to copyFile. Otherwise it
 * creates the directory and recurses into each child, with overwrite forced to true below the top
 * level. At either level, an existing target is kept and reported as success unless overwrite is
 * set, in which case it is deleted first.
 */
package com.lorvodex.android.xycanvas.utils

import android.content.res.AssetManager
import androidx.annotation.RestrictTo
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import java.io.IOException

@RestrictTo
object AssetsCopier {

    /**
     * 拷贝文件
     * @param am [AssetManager]
     * @param source 源路径
     * @param target 目标路径
     * @param overwrite 是否覆盖，如果多次拷贝，防止文件更新，注意是否覆盖
     */
    @TryCatchReviewed
    fun copyFile(
        am: AssetManager,
        source: String,
        target: File,
        overwrite: Boolean = false
    ): Boolean {
      // Any failure is logged and rethrown, so this method never returns false; callers must
      // handle the exception.
      return try {
        if (target.exists()) {
            if (overwrite) {
                if (!target.delete())
                    throw IOException("Tried to overwrite the destination, but failed to delete it.")
            } else
                return true
        }

        // Missing parent folders are created first so that outputStream can open the target; the
        // mkdirs result is not checked.
        target.parentFile?.mkdirs()

        am.open(source).use { input ->
            target.outputStream().use { output ->
                input.copyTo(output)
            }
        }

        true
    } catch (e: Throwable) {
        Logger.logError("AssetsCopier", e) { "copyFile异常|${e.message}" }
        throw e
      }
    }

    /**
     * 拷贝文件夹
     * @param am [AssetManager]
     * @param source 源路径
     * @param target 目标路径
     * @param overwrite 是否覆盖，如果多次拷贝，防止文件更新，注意是否覆盖
     */
    @TryCatchReviewed
    fun copyFolder(
        am: AssetManager,
        source: String,
        target: File,
        overwrite: Boolean = false
    ): Boolean {
        if (target.exists()) {
            if (overwrite) {
                if (!target.deleteRecursively())
                    throw IOException("Tried to overwrite the destination, but failed to delete it.")
            } else
                return true
        }

        // A null listing returns false; AssetManager.list returns an empty array for a plain file,
        // which is what triggers the single-file branch.
        val ss = am.list(source) ?: return false
        if (ss.isEmpty()) {
            return copyFile(am, source, target, true)
        }

        target.mkdirs()
        for (s in ss) {
            val file = File(target, s)
            copyFolder(am, "${source}/${s}", file, true)
        }

        return true
    }
}
