/*
 * Prepares a chosen or captured image for chat input. It copies a content Uri into the external
 * cache, then downscales and re-encodes it as a JPEG of about 1 MB. It uploads the file and
 * exchanges the returned encrypted file id for a real one. uploadImage passes the first successful
 * upload's id to requestAsk, which hashes the local file and calls the exchange service on the IO
 * dispatcher, then delivers the first result through exchangeResult on the main thread. Upload
 * failures are logged, shown as a toast and flagged through uploadFailed.
 */
package com.qualenex.diandian.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.common.network.ApiErrorResponse
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.upload.UploadHelper
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bean.NeedExchangeFileIdBean
import com.qualenex.diandian.bean.RealFillIdBean
import com.qualenex.diandian.bean.RequestFileIdExchangeBean
import com.qualenex.diandian.service.ChatService
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.MD5Util
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageInputVM : ViewModel() {
    /**
     * Written by each successful exchange; set to null when the response map is empty.
     */
    private var exchangeBean: RealFillIdBean? = null
    var position: Int? = null
    /**
     * Single-delivery event behind the read-only exchangeResult.
     */
    private val exchangeEvent: SingleLiveEvent<RealFillIdBean> = SingleLiveEvent<RealFillIdBean>()
    val exchangeResult: LiveData<RealFillIdBean> = exchangeEvent
    var title: String = ""
    var description: String = ""
    val uploadedPaths = MutableLiveData<List<String>>()
    val busy = MutableLiveData<Boolean>()
    val uploadFailed = MutableLiveData<Boolean>()
    /**
     * Created on first access, which only createTempImageFile triggers in this class.
     */
    private val imageDir: File by lazy {
        File(XYUtilsCenter.getApp().externalCacheDir, "images").apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * Returns null for an unknown or non-image MIME type and for any exception; otherwise returns
     * the path of the compressed copy.
     */
    fun copyImageFromUri(context: Context, uri: Uri): String? {
        return try {
            val mimeType = context.contentResolver.getType(uri) ?: return null
            if (!mimeType.startsWith("image/")) return null

            // 创建目标文件
            val timestamp = System.currentTimeMillis()
            // The .jpg suffix is used for every source type, since compressImage re-encodes as
            // JPEG.
            val fileName = "${timestamp}_select.jpg"
            val dir = File(context.externalCacheDir, "images").apply {
                if (!exists()) mkdirs()
            }
            val targetFile = File(dir, fileName)
            // If the stream is null, no file is written and decoding in compressImage throws, so
            // the catch returns null.
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(targetFile).use { output ->
                    input.copyTo(output)
                }
            }

            // 压缩图片到1M以内
            val compressedFile = compressImage(targetFile)
            compressedFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Downscales to fit 1920x1080, then lowers JPEG quality until the file is at most 1 MiB. The
     * result is written beside the input as compressed_<name>, and the input is deleted.
     */
    fun compressImage(imageFile: File): File {
        // 先读取原始图片
        var originalBitmap = BitmapFactory.decodeFile(imageFile.absolutePath)

        // 计算缩放比例
        val maxWidth = 1920f
        val maxHeight = 1080f
        // Scales by the tighter axis: 4000x3000 gives min(0.48, 0.36) = 0.36, so 1440x1080;
        // 3000x4000 gives about 0.27, so about 810x1080.
        val scaleFactor = if (originalBitmap.width > maxWidth || originalBitmap.height > maxHeight) {
            minOf(maxWidth / originalBitmap.width, maxHeight / originalBitmap.height)
        } else {
            1f
        }

        // 缩放图片
        if (scaleFactor < 1f) {
            val matrix = Matrix().apply {
                postScale(scaleFactor, scaleFactor)
            }
            originalBitmap = Bitmap.createBitmap(
                originalBitmap,
                0, 0,
                originalBitmap.width,
                originalBitmap.height,
                matrix,
                true
            )
        }

        // 压缩质量
        val compressedFile = File(imageFile.parentFile, "compressed_${imageFile.name}")
        // Tries 100, 90, ... down to 10, then stops even if the file is still over 1 MiB.
        var quality = 100
        do {
            FileOutputStream(compressedFile).use { out ->
                originalBitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    quality,
                    out
                )
            }
            quality -= 10
        } while (compressedFile.length() > 1024 * 1024 && quality > 0)

        // 删除原始文件
        originalBitmap.recycle()
        // The compressed_ prefix always makes the paths differ, so the uncompressed copy is
        // removed.
        if (compressedFile != imageFile) {
            imageFile.delete()
        }

        return compressedFile
    }

    /**
     * Converts any throwable into ApiErrorResponse, so callers only check isSuccess.
     */
    private suspend fun fileIdExchange(requestFileIdExchangeBean: RequestFileIdExchangeBean): ApiResponse<Map<String, RealFillIdBean>> {
        return try {
            RebekaApi.create(ChatService::class.java).fileIdExchange(requestFileIdExchangeBean)
        } catch (e: Throwable) {
            ApiErrorResponse(e)
        }
    }

    /**
     * An empty id, which uploadImage passes when the upload returns none, produces no request and
     * no event.
     */
    fun requestAsk(fileId: String, filePath: String) {
        if (fileId.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            // The MD5 of the local file is sent with the encrypted id as its signature.
            val fileMd5 = MD5Util.getFileMd5ByPath(filePath)
            val realFileIdAPiResp = fileIdExchange(
                requestFileIdExchangeBean = RequestFileIdExchangeBean(
                    encryptedFiles = listOf(
                        NeedExchangeFileIdBean(
                            encryptedFileId = fileId,
                            md5Sign = fileMd5
                        )
                    )
                )
            )
            if (realFileIdAPiResp.isSuccess) {
                val fileIdExchangeResp = realFileIdAPiResp.data
                // Only the first map value is used; keys are ignored.
                val bean = fileIdExchangeResp?.values?.firstOrNull()
                exchangeBean = bean
                bean?.let {
                    // LiveData's value setter must run on the main thread.
                    withContext(Dispatchers.Main) { exchangeEvent.value = it }
                }
            }
        }
    }

    companion object {
        const val TAG = "ImageInputVM"
    }

    fun createTempImageFile(): File {
        val timestamp = System.currentTimeMillis()
        // createTempFile inserts random characters between prefix and suffix, so names stay unique
        // within the same millisecond.
        return File.createTempFile("${timestamp}_", ".jpg", imageDir)
    }

    /**
     * A completion with no successful files is treated the same way as onFailed.
     */
    fun uploadImage(path: String) {
        UploadHelper.startUploadFile(
            filePath = path,
            onComplete = { successFileInfoList, failureFileList ->
                if (successFileInfoList.isNotEmpty()) {
                    requestAsk(successFileInfoList.first().fileId ?: "", path)
                } else {
                    SentryLogcatAdapter.e(TAG, "上传失败: $failureFileList")
                    CommonToast.showToast("图片上传失败")
                    // postValue works whatever thread the upload callback runs on.
                    uploadFailed.postValue(true)
                }
            },
            onFailed = { code, message ->
                SentryLogcatAdapter.e(TAG, "上传失败: $code, $message")
                CommonToast.showToast("图片上传失败: $message")
                uploadFailed.postValue(true)
            }
        )
    }
}
