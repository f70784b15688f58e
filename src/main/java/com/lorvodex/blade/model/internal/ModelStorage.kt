/*
 * Works out where models live on disk: under context.filesDir/models/<sanitized id>/, with
 * directories created when first needed. A lock shared by the whole class serializes the exists
 * and mkdirs checks across instances. buildModelKey derives a filesystem-safe key for one model
 * version.
 */
package com.lorvodex.blade.model.internal

import android.content.Context
import com.lorvodex.blade.utils.FileUtils
import java.io.File
import java.io.IOException

internal class ModelStorage(private val context: Context) {
    companion object {
        private val lock = Any()

        fun getModelRootDirectory(context: Context): File {
            val rootDirectory = File(context.filesDir, "models")
            synchronized(lock) {
                if (!rootDirectory.exists() && !rootDirectory.mkdirs()) {
                    throw IOException("Failed to create model root directory: ${rootDirectory.absolutePath}")
                }
            }
            return rootDirectory
        }

        fun getModelDirectory(context: Context, modelId: String): File {
            val safeModelId = sanitizeName(modelId)
            val modelDirectory = File(getModelRootDirectory(context), safeModelId)
            synchronized(lock) {
                if (!modelDirectory.exists() && !modelDirectory.mkdirs()) {
                    throw IOException("Failed to create model directory: ${modelDirectory.absolutePath}")
                }
            }
            return modelDirectory
        }

        fun buildModelKey(modelId: String, version: String, url: String): String {
            val safeModelId = sanitizeName(modelId)
            val safeVersion = sanitizeName(version)
            // The hash uses the raw, unsanitized inputs, so ids that sanitize alike still get
            // different keys. For example, "face detect" with version "1.0" gives
            // "face_detect_v1.0_" plus eight hash characters.
            val hash = FileUtils.md5("$url|$modelId|$version").substring(0, 8)
            return "${safeModelId}_v${safeVersion}_$hash"
        }

        private fun sanitizeName(input: String): String {
            // Replaces each of \ / : * ? " < > | and each run of whitespace with an underscore,
            // then keeps the first 50 characters. Inputs that share those first 50 characters
            // therefore give the same name.
            val sanitized = input.replace(Regex("[\\\\/:*?\"<>|]"), "_")
                .replace(Regex("\\s+"), "_")
            return sanitized.take(50)
        }
    }

    fun getModelFile(modelId: String, fileName: String): File {
        val modelDirectory = getModelDirectory(context, modelId)
        return File(modelDirectory, fileName)
    }

    fun verifyChecksum(file: File, expectedMd5: String): Boolean {
        return FileUtils.verifyFileMd5(file, expectedMd5)
    }
}
