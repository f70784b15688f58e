/*
 * Saves a remote image to the device gallery. Glide loads the URL as a bitmap and applies a
 * watermark transformation. In the load callback the bitmap is written to MediaStore as a JPEG, a
 * success or failure toast is shown, and then the optional onDone runs. A load failure also shows
 * the failure toast and calls onDone.
 */
package com.qualenex.diandian.activity

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qualenex.common.utils.image.WatermarkTransformation
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.lorvodex.xhs.log.XHSLog

class ImageDownloader(private val context: Context) {

    /**
     * onDone is called after the toast in both the success path and the load-failure path.
     */
    fun downloadAndSaveImage(imageUrl: String, fileName: String, watermark: String, onDone: (() -> Unit)?) {
        Glide.with(context)
            .asBitmap()
            .load(imageUrl)
            .transform(WatermarkTransformation(watermark))
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The save runs synchronously inside the Glide callback.
                    val success = saveImage(resource, fileName)
                    if (success) {
                        showToast(context.getString(R.string.image_download_success))
                    } else {
                        showToast(context.getString(R.string.image_download_failed_retry))
                    }
                    onDone?.invoke()
                }

                override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    showToast(context.getString(R.string.image_download_failed_retry))
                    onDone?.invoke()
                }
            })
    }

    private fun saveImage(bitmap: Bitmap, fileName: String): Boolean {
        return try {
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // RELATIVE_PATH is set only on Android Q and later; older versions do not get a
                // Pictures subfolder set here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
            }

            val resolver = context.contentResolver
            // insert may return null, and the method then returns false without writing anything.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            uri?.let {
                // A null output stream also yields false. The bitmap is compressed at quality 100,
                // and the stream is closed by use.
                resolver.openOutputStream(it)?.use { stream ->
                    val success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    stream.flush()
                    success
                } ?: false
            } ?: false
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "saveImage failed: fileName=$fileName", e)
            false
        }
    }

    private fun showToast(message: String) {
        // 使用公共的Toast类
        CommonToast.showToast(message)
    }

    companion object {
        private const val TAG = "dian-ImageDownloader"
    }
}
