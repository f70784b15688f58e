/*
 * Bitmap helpers that write a bitmap as PNG to a path, decode a file into an RGB_565 bitmap, and
 * build a .png path inside an external photo directory.
 */
package com.lorvodex.redmap.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.annotation.WorkerThread

import java.io.File
import java.io.FileOutputStream

object BitmapUtil {

    /**
     * 保存图片到指定文件
     */
    @JvmStatic
    fun saveBitmapToFile(bitmap: Bitmap, filePath: String, quality: Int): Boolean {
        var bIsSuc = false
        // use closes the stream even if compress throws. A failure to open the path throws before
        // any result is set.
        FileOutputStream(filePath).use {
            // PNG is lossless, so Bitmap.compress ignores quality for this format.
            bIsSuc = bitmap.compress(Bitmap.CompressFormat.PNG, quality, it)
        }
        return bIsSuc
    }

    @JvmStatic
    @WorkerThread
    fun loadBitmap(imagePath: String?): Bitmap? {
        val options = BitmapFactory.Options()
        // RGB_565 stores two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        options.inPurgeable = true
        options.inInputShareable = true
        options.inJustDecodeBounds = false

        // Returns null when the path is null or the file cannot be decoded.
        return BitmapFactory.decodeFile(imagePath, options)
    }

    @JvmStatic
    fun getPhotoPath(bitName: String): String? {
        return File(RbkFileHelper.getExternalFile("photo"), "$bitName.png").absolutePath
    }

}
