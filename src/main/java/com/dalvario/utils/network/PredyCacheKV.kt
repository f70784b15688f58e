/*
 * Stores string values as one file per key in a named folder under the app's external cache
 * directory; the folder is created lazily on first access. Every operation logs and swallows
 * errors, so reads fall back to the default value and failed writes leave no trace.
 */
package com.dalvario.utils.network

import com.dalvario.utils.PredyLogger
import com.lorvodex.utils.XYUtilsCenter
import java.io.File

class PredyCacheKV(name: String) {
  private val dir: File by lazy {
    val app = XYUtilsCenter.d()
    // If externalCacheDir is null, the parent is null and the folder resolves relative to the
    // process working directory.
    File(app.externalCacheDir?.absolutePath?.let { File(it) }, name).also { if (!it.exists()) it.mkdirs() }
  }

  fun listKeys(): Set<String> {
    return dir.listFiles()?.mapNotNull { if (it.isFile) it.name else null }?.toSet()
      ?: emptySet()
  }

  fun clear() {
    try {
      dir.listFiles()?.forEach { it.delete() }
    } catch (e: Exception) {
      PredyLogger.error("PredyCacheKV", "clear error: ${e.message}")
    }
  }

  fun getString(key: String, defaultValue: String): String {
    val file = File(dir, sanitizeKey(key))
    if (!file.exists()) return defaultValue
    return try {
      file.readText()
    } catch (e: Exception) {
      PredyLogger.error("PredyCacheKV", "getString error: ${e.message}")
      defaultValue
    }
  }

  fun putString(key: String, value: String) {
    try {
      File(dir, sanitizeKey(key)).writeText(value)
    } catch (e: Exception) {
      PredyLogger.error("PredyCacheKV", "putString error: ${e.message}")
    }
  }

  fun remove(key: String) {
    try {
      val file = File(dir, sanitizeKey(key))
      if (file.exists()) file.delete()
    } catch (e: Exception) {
      PredyLogger.error("PredyCacheKV", "remove error: ${e.message}")
    }
  }

  /**
   * Slashes become underscores so that a key stays one file name; as a result, "a/b" and "a_b"
   * share a file.
   */
  private fun sanitizeKey(file: String): String = file.replace("/", "_")

  companion object
}
