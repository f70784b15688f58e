/*
 * Turns a path string into resource bytes by stripping a fixed-length prefix and then reading
 * either a numeric raw resource or a drawable found by name. Both routes use the app from
 * XYUtilsCenter.getApp() and read through readStreamBytes. Failures are logged under
 * PredyAssetsUtils and returned as null.
 */
package com.dalvario.utils

import android.annotation.SuppressLint
import com.lorvodex.utils.XYUtilsCenter
import io.sentry.android.core.SentryLogcatAdapter
import java.io.IOException
import java.io.InputStream
import kotlin.jvm.JvmStatic

object AssetsCacheUtil {

    @JvmStatic
    fun loadAsset(path: String): ByteArray? {
        // Everything after the first 11 characters is the resource reference; a path of exactly 11
        // characters leaves an empty name and returns null below.
        val resourceName = path.substring(11)

        if (resourceName.isEmpty()) {
            SentryLogcatAdapter.e("PredyAssetsUtils", "Empty file name in path: $path")
            return null
        }

        // A reference such as "@id/42" is read as raw resource id 42; any other name is looked up
        // as a drawable.
        return if (resourceName.startsWith("@id/")) {
            val resourcePart = resourceName.substring(4)
            val resourceId = resourcePart.toInt()
            readRawResource(resourceId)
        } else {
            readDrawableByName(resourceName)
        }
    }

    fun readRawResource(resourceId: Int): ByteArray? {
        return try {
            val inputStream: InputStream = XYUtilsCenter.getApp().resources.openRawResource(resourceId)
            val data = readStreamBytes(inputStream)
            inputStream.close()
            data
        } catch (exception: Exception) {
            SentryLogcatAdapter.e("PredyAssetsUtils", "Failed to read raw resource with id: $resourceId", exception)
            null
        }
    }

    @SuppressLint("DiscouragedApi")
    fun readDrawableByName(fileName: String): ByteArray? {
        return try {
            val resources = XYUtilsCenter.getApp().resources
            val packageName = XYUtilsCenter.getApp().packageName
            val resourceId = resources.getIdentifier(fileName, "drawable", packageName)

            // getIdentifier yields 0 when no drawable has that name, giving null without a log
            // entry.
            if (resourceId != 0) {
                val inputStream = resources.openRawResource(resourceId)
                val data = readStreamBytes(inputStream)
                inputStream.close()
                data
            } else {
                null
            }
        } catch (exception: Exception) {
            SentryLogcatAdapter.e("PredyAssetsUtils", "Failed to read resource: $fileName", exception)
            null
        }
    }

    fun readStreamBytes(inputStream: InputStream): ByteArray? {
        return try {
            // The buffer is sized from available() and filled by one read; an empty stream gives a
            // zero-length buffer, read returns 0, and the result is null.
            val buffer = ByteArray(inputStream.available())
            if (inputStream.read(buffer) > 0) buffer else null
        } catch (exception: IOException) {
            SentryLogcatAdapter.e("PredyAssetsUtils", "Error reading stream to bytes", exception)
            null
        }
    }
}
