/*
 * Turns picked or captured images into cached local files, re-encodes them as JPEG within size and
 * byte limits, uploads them and exchanges the upload's file id for a signed file record, reporting
 * each outcome through imageLiveEvent. The cache methods copy a content URI or a path into an
 * images folder under the external cache dir and then call compressImage, which stores an
 * ImageCompressMeta in compressMetas under the output file's absolute path. uploadImage hands the
 * path to UploadHelper; on success uploadFile runs the exchange on the IO dispatcher, takes that
 * path's meta out of the map and posts a Success ImageModel on the main thread. Every failure
 * branch goes through markUploadFailed, which drops the meta and posts Failed. For the meta to
 * reach the success model, uploadImage must receive the same path string that compressImage
 * returned.
 */
package com.qualenex.diandian.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.apmtracker.APMTrackerUtils
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.common.network.ApiErrorResponse
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.upload.UploadHelper
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bean.NeedExchangeFileIdBean
import com.qualenex.diandian.bean.RealFillIdBean
import com.qualenex.diandian.bean.RequestFileIdExchangeBean
import com.qualenex.diandian.godcamera.constants.GodCameraConstants
import com.qualenex.diandian.model.ImageCompressMeta
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.UploadState
import com.qualenex.diandian.service.ChatService
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

/**
 * 统一处理图片获取、保存、压缩与上传的 ViewModel。
 */
class UploadViewModel : ViewModel() {

    /**
     * Backs imageLiveData. Each result, success or failure, is set here on the main thread and
     * carries the uploaded path, so observers can match it to the image they sent.
     */
    private val imageLiveEvent = SingleLiveEvent<ImageModel>()
    val imageLiveData: LiveData<ImageModel> = imageLiveEvent

    // 用于存储每个选中文件的压缩元信息，key为文件路径
    private val compressMetas = ConcurrentHashMap<String, ImageCompressMeta>()

    /**
     * Any Throwable from getting the service or making the call is wrapped in an ApiErrorResponse,
     * so uploadFile sees a failed response rather than an exception and still reaches its fail
     * branch.
     */
    private suspend fun fileIdExchange(requestFileIdExchangeBean: RequestFileIdExchangeBean): ApiResponse<Map<String, RealFillIdBean>> {
        return try {
            RebekaApi.getRebekaApi(ChatService::class.java)
                .fileIdExchange(requestFileIdExchangeBean)
        } catch (e: Throwable) {
            ApiErrorResponse<Map<String, RealFillIdBean>>(e)
        }
    }

    /**
     * Overwritten by each successful exchange in uploadFile. It becomes null when the response map
     * is empty.
     */
    private var realFillIdBean: RealFillIdBean? = null

    /**
     * Created on first access to imageCacheDir. Only cacheGodCameraImageFromPath and
     * createTempImageFile use it; the URI methods build the same images folder from the context
     * they are given.
     */
    private val imageCacheDirLazy = lazy {
        File(XYUtilsCenter.getApp().externalCacheDir, "images").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    private val imageCacheDir: File
        get() = imageCacheDirLazy.value

    /**
     * 记录上传失败状态，并清理该文件对应的压缩元信息。
     */
    private fun markUploadFailed(filePath: String) {
        // The meta is dropped before posting so a failed path leaves nothing in compressMetas.
        // This can run off the main thread, from an UploadHelper callback or from the IO coroutine
        // in uploadFile.
        compressMetas.remove(filePath)
        // Set on the main thread, one launch per failure, so no result is dropped when several
        // arrive before the main thread runs.
        viewModelScope.launch(Dispatchers.Main) {
            // There is no file id or signed URL, only the path, so observers identify the failed
            // image by filePath.
            imageLiveEvent.value = ImageModel(
                null,
                null,
                filePath,
                UploadState.Failed
            )
        }
    }

    /**
     * 上传图片文件，成功后换取真实的文件信息。
     */
    fun uploadImage(filePath: String) {
        // Both clocks start here. The upload cost ends when UploadHelper calls back, while the
        // total also runs through the id exchange in uploadFile, so the total minus the upload
        // cost is roughly the exchange time.
        val totalStartTime = SystemClock.elapsedRealtime()
        val uploadStartTime = SystemClock.elapsedRealtime()
        // The size and bounds are read once and reused in every metrics report. A missing file has
        // length 0, and integer division truncates, so 1,535 bytes is reported as 1 KB.
        val fileSizeKb = File(filePath).length() / 1024
        val dimensions = readImageDimensions(filePath)
        // UploadHelper reports through two callbacks: the first gets success and failure lists,
        // the second an error code and message. Each failure path logs a fail metric, shows a
        // toast and calls markUploadFailed.
        UploadHelper.startUploadFile(filePath, { allSuccessList, failList ->
            val uploadElapsedMillis = SystemClock.elapsedRealtime() - uploadStartTime
            if (allSuccessList.isNotEmpty()) {
                // Only the first success entry is used. A null fileId becomes an empty string,
                // which uploadFile treats as a failure.
                uploadFile(
                    allSuccessList.first().fileId ?: "",
                    filePath,
                    totalStartTime,
                    uploadElapsedMillis,
                    fileSizeKb,
                    dimensions
                )
            } else {
                // An empty success list counts as a failure even though the success callback
                // fired.
                val totalElapsedMillis = SystemClock.elapsedRealtime() - totalStartTime
                APMTrackerUtils.uploadImage(
                    fileSizeKb,
                    dimensions,
                    totalElapsedMillis,
                    "fail",
                    uploadElapsedMillis
                )
                XHSLog.errorAppLog(TAG, "上传失败: $failList")
                CommonToast.showToast("图片上传失败")
                markUploadFailed(filePath)
            }
        }, { errorCode, errorMsg ->
            val uploadElapsedMillis = SystemClock.elapsedRealtime() - uploadStartTime
            val totalElapsedMillis = SystemClock.elapsedRealtime() - totalStartTime
            APMTrackerUtils.uploadImage(
                fileSizeKb,
                dimensions,
                totalElapsedMillis,
                "fail",
                uploadElapsedMillis
            )
            XHSLog.errorAppLog(TAG, "上传失败: $errorCode, $errorMsg")
            CommonToast.showToast("图片上传失败: $errorMsg")
            markUploadFailed(filePath)
        })
    }

    /**
     * 将选中的图片缓存到固定目录并压缩，返回可上传路径。
     */
    fun cacheSelectImage(context: Context, uri: Uri): String? {
        // Only URIs whose resolver type starts with image/ are accepted, and a null type also
        // returns null. Any exception during the copy or compression is printed and yields null.
        return try {
            val mimeType = context.contentResolver.getType(uri)
            if (mimeType?.startsWith("image/") != true) {
                return null
            }
            // The name always ends in .jpg whatever the source type. The bytes are copied
            // unchanged, and the real MIME type reaches compression separately through
            // isJpegMimeType.
            val fileName = "${System.currentTimeMillis()}_select.jpg"
            val imageCacheDir = File(context.externalCacheDir, "images")
            if (!imageCacheDir.exists()) {
                imageCacheDir.mkdirs()
            }
            val inputFile = File(imageCacheDir, fileName)
            // If openInputStream returns null, nothing is written. compressImage then finds no
            // bounds and returns inputFile's path unchanged.
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                FileOutputStream(inputFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            // With forceSave true, a recompression deletes the copied input, so only the
            // compressed_ file stays in the cache.
            getCompressedFile(inputFile, true, isJpegMimeType(mimeType)).absolutePath
        } catch (error: Exception) {
            error.printStackTrace()
            null
        }
    }

    /**
     * 缓存选中的原图（保留原扩展名），并生成压缩后的展示图，返回展示图与原图路径。
     */
    fun cacheInputImageWithOrigin(context: Context, uri: Uri): CachedInputImage? {
        return try {
            val mimeType = context.contentResolver.getType(uri)
            if (mimeType?.startsWith("image/") != true) {
                return null
            }
            // The URI hash next to the timestamp makes a name clash between URIs cached in the
            // same millisecond less likely. The extension follows the MIME type so the original
            // keeps its format.
            val fileName = "${System.currentTimeMillis()}_${uri.hashCode()}_select_origin.${mimeToExtension(mimeType)}"
            val imageCacheDir = File(context.externalCacheDir, "images")
            if (!imageCacheDir.exists()) {
                imageCacheDir.mkdirs()
            }
            val originFile = File(imageCacheDir, fileName)
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                FileOutputStream(originFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            // forceSave is false so originFile survives compression. displayPath equals originPath
            // whenever compressImage returns its input unchanged, for example a JPEG already
            // within the limits.
            CachedInputImage(
                displayPath = getCompressedFile(originFile, forceSave = false, isJpeg = isJpegMimeType(mimeType)).absolutePath,
                originPath = originFile.absolutePath
            )
        } catch (error: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "cacheInputImageWithOrigin failed", error)
            null
        }
    }

    /**
     * 将 content URI 指向的图片缓存为本地文件并压缩，返回压缩后的路径。
     */
    fun cacheGodCameraImageFromUri(context: Context, uri: Uri): String? {
        // Same steps as cacheSelectImage, with its own name suffix, and with the rejection and any
        // failure written to the app log instead of printed.
        return try {
            val mimeType = context.contentResolver.getType(uri)
            if (mimeType?.startsWith("image/") != true) {
                XHSLog.errorAppLog(TAG, "cacheGodCameraImage: not image type: $mimeType")
                return null
            }
            val fileName = "${System.currentTimeMillis()}_god_camera_select.jpg"
            val imageCacheDir = File(context.externalCacheDir, "images")
            if (!imageCacheDir.exists()) {
                imageCacheDir.mkdirs()
            }
            val inputFile = File(imageCacheDir, fileName)
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                FileOutputStream(inputFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            getCompressedFile(inputFile, true, isJpegMimeType(mimeType)).absolutePath
        } catch (error: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "cacheGodCameraImage failed", error)
            null
        }
    }

    /**
     * 将本地路径的图片复制到缓存目录并压缩，返回压缩后的路径。
     */
    fun cacheGodCameraImageFromPath(sourcePath: String, mimeType: String?): String? {
        return try {
            val sourceFile = File(sourcePath)
            // A missing path or a directory is rejected before copying, so compression never sees
            // it.
            if (!sourceFile.exists() || !sourceFile.isFile) {
                XHSLog.errorAppLog(TAG, "cacheGodCameraImage: invalid path: $sourcePath")
                return null
            }
            // Compression runs on this copy with forceSave, so the copy is the file deleted on
            // recompression and sourceFile is left as it was.
            val targetFile = File(imageCacheDir, "${System.currentTimeMillis()}_god_camera_select.jpg")
            sourceFile.inputStream().use { inputStream ->
                targetFile.outputStream().use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            getCompressedFile(targetFile, true, isJpegMimeType(mimeType)).absolutePath
        } catch (error: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "cacheGodCameraImage failed", error)
            null
        }
    }

    /**
     * Pairs the file to upload with the meta that was also stored in compressMetas for it.
     */
    data class CompressResult(val file: File, val meta: ImageCompressMeta)

    /**
     * Every compressImage exit goes through here, so each returned file has a meta under its
     * absolute path; a repeated path replaces the older entry. originMaxSide and fileSizeKb always
     * describe the input file, not the output.
     */
    private fun buildCompressResult(
        originMaxSide: Int,
        fileSizeKb: Long,
        file: File,
        compressed: Boolean
    ): CompressResult {
        val meta = ImageCompressMeta(
            originMaxSide,
            fileSizeKb,
            compressed
        )
        compressMetas[file.absolutePath] = meta
        return CompressResult(file, meta)
    }

    /**
     * createTempFile adds random characters between the timestamp prefix and .jpg and creates the
     * file empty. No meta is recorded for it.
     */
    fun createTempImageFile(): File {
        val fileName = "${System.currentTimeMillis()}_"
        return File.createTempFile(fileName, ".jpg", imageCacheDir)
    }

    /**
     * Any other image type gets the generic extension image, for example image/webp gives a name
     * ending in .image.
     */
    private fun mimeToExtension(mimeType: String): String {
        return when (mimeType.lowercase()) {
            "image/jpeg", "image/jpg" -> "jpg"
            "image/png" -> "png"
            "image/heic" -> "heic"
            "image/heif" -> "heif"
            else -> "image"
        }
    }

    /**
     * Null or any non-JPEG type returns false, which makes compressImage re-encode even when size
     * and bounds are already within the limits.
     */
    private fun isJpegMimeType(mimeType: String?): Boolean {
        val normalized = mimeType?.lowercase()
        return normalized == "image/jpeg" || normalized == "image/jpg"
    }

    /**
     * Returns the input untouched when its bounds can't be read or when it is a JPEG already
     * within the byte and side limits. Otherwise it decodes at a power-of-two sample, scales down
     * to MAX_SIDE and writes JPEG into compressed_<name> beside the input, lowering quality and
     * then size until the byte limit is met or MIN_SIDE is reached.
     */
    fun compressImage(
        file: File,
        forceSave: Boolean,
        isJpeg: Boolean,
    ): CompressResult {
        val originFileSize = (file.length() / 1024).coerceAtLeast(0)
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. An
        // undecodable file leaves them at -1, which the check below catches.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, options)
        val originWidth = options.outWidth
        val originHeight = options.outHeight
        // originMaxSide is clamped at 0 for the meta, while maxSide keeps the raw value for the
        // limit check.
        val originMaxSide = max(originWidth, originHeight).coerceAtLeast(0)
        val maxSide = max(originWidth, originHeight)
        // Undecodable input comes back as it is, with compressed=false, and forceSave does not
        // delete it.
        if (originWidth <= 0 || originHeight <= 0) {
            return buildCompressResult(
                originMaxSide = originMaxSide,
                fileSizeKb = originFileSize,
                file = file,
                compressed = false
            )
        }

        // JPEG 且宽高/大小都满足限制则直接返回
        if (isJpeg && file.length() <= GodCameraConstants.maxDuration && maxSide <= GodCameraConstants.maxCount) {
            // The limit is compared with file.length() in bytes, not with the KB figure. A
            // non-JPEG never returns here, however small it is.
            return buildCompressResult(
                originMaxSide = originMaxSide,
                fileSizeKb = originFileSize,
                file = file,
                compressed = false
            )
        }

        // 读取原始方向
        val exifReader = ExifInterface(file.absolutePath)
        // BitmapFactory ignores the EXIF orientation and JPEG encoding writes no EXIF, so the tag
        // read here is written back onto every save. The pixels themselves are never rotated.
        val originalOrientation = exifReader.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )

        // 配置参数
        val MAX_SIDE = GodCameraConstants.maxCount
        val MIN_SIDE = GodCameraConstants.minCount
        val MAX_BYTES = GodCameraConstants.maxDuration
        // QUALITY_MAX starts the first quality pass, and FALLBACK_QUALITY starts each pass after a
        // downscale.
        val QUALITY_MAX = GodCameraConstants.pageSize
        val QUALITY_MIN = GodCameraConstants.columnCount
        val QUALITY_STEP = GodCameraConstants.qualityLevel
        val FALLBACK_QUALITY = GodCameraConstants.retryCount
        val SCALE_DOWN = GodCameraConstants.scaleFactor

        // 1) 先用采样减少解码内存
        val sampleSize = calculateInSampleSize(originWidth, originHeight, MAX_SIDE)
        // Sampling only reduces by powers of two and keeps the decoded side at or above MAX_SIDE,
        // so the exact scale is left to the next step.
        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
        }
        // If the full decode fails, the result falls back to the untouched input with
        // compressed=false.
        var bitmap = BitmapFactory.decodeFile(file.absolutePath, decodeOptions)
            ?: return buildCompressResult(
                originMaxSide = originMaxSide,
                fileSizeKb = originFileSize,
                file = file,
                compressed = false
            )

        // 2) 按最大边缩放到 MAX_SIDE（只缩小）
        val currSide = max(bitmap.width, bitmap.height)
        // Example: if MAX_SIDE were 1080, a 3000x2000 decode gives a scale of 0.36 and a 1080x720
        // bitmap.
        if (currSide > MAX_SIDE) {
            val scale = MAX_SIDE.toFloat() / currSide
            val newW = (bitmap.width * scale).toInt()
            val newH = (bitmap.height * scale).toInt()
            val scaled = Bitmap.createScaledBitmap(bitmap, newW, newH, true)
            // createScaledBitmap may return the same bitmap when the size is unchanged, so the old
            // one is recycled only if a new one was made.
            if (scaled != bitmap) bitmap.recycle()
            bitmap = scaled
        }

        // 输出文件
        val out = File(file.parentFile, "compressed_${file.name}")

        // Each save overwrites out and then rewrites the orientation tag, so out.length() read
        // right after includes the EXIF write.
        fun saveBitmapToFile(quality: Int) {
            out.outputStream().use { os ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)
            }
            writeOrientation(out.absolutePath, exifReader, originalOrientation)
        }

        // 初始保存（最高质量）
        saveBitmapToFile(100)

        // 若已满足上限，直接返回
        if (out.length() <= MAX_BYTES) {
            // Quality 100 is tried first. If that already fits, no quality loop runs.
            bitmap.recycle()
            // With forceSave the input copy is deleted, leaving only out.
            if (forceSave && out != file) file.delete()
            return buildCompressResult(
                originMaxSide = originMaxSide,
                fileSizeKb = originFileSize,
                file = out,
                compressed = true
            )
        }

        // 3) 逐步降质；降到最低质量仍超限时缩小尺寸，再从兜底质量开始重新降质
        var firstRound = true
        // Example: with QUALITY_MAX 90, QUALITY_MIN 50 and a step of 10, a pass saves at 90, 80,
        // 70, 60 and 50. If 50 still exceeds MAX_BYTES, q drops to 40, the inner loop ends and the
        // outer loop downscales.
        while (true) {
            var q = (if (firstRound) QUALITY_MAX else FALLBACK_QUALITY).coerceAtLeast(QUALITY_MIN)
            while (q >= QUALITY_MIN) {
                saveBitmapToFile(q)
                if (out.length() <= MAX_BYTES) break
                q -= QUALITY_STEP
            }
            // q at or above QUALITY_MIN means the inner break fired, so out now fits.
            if (q >= QUALITY_MIN) break

            // 4) 尺寸已到最低限制时兜底返回
            val side = max(bitmap.width, bitmap.height)
            // At MIN_SIDE the loop stops and out keeps the last save, made at the lowest quality
            // tried, which may still exceed MAX_BYTES.
            if (side <= MIN_SIDE) {
                XHSLog.warnAppLog(TAG, "compressImage 兜底返回 size=${out.length()} dim=$side")
                break
            }
            // The new side is SCALE_DOWN times the current side but never below MIN_SIDE. For
            // example, side 1000 with SCALE_DOWN 0.8 and MIN_SIDE 600 gives 800, a scale of 0.8.
            val scale = (side * SCALE_DOWN).toInt().coerceAtLeast(MIN_SIDE) / side.toFloat()
            val newW = (bitmap.width * scale).toInt()
            val newH = (bitmap.height * scale).toInt()
            val scaled = Bitmap.createScaledBitmap(bitmap, newW, newH, true)
            if (scaled != bitmap) bitmap.recycle()
            bitmap = scaled
            // Later passes start from FALLBACK_QUALITY instead of QUALITY_MAX.
            firstRound = false
        }

        bitmap.recycle()

        if (forceSave && out != file) file.delete()
        // The result is marked compressed=true even when the stop at MIN_SIDE left out above the
        // byte limit.
        return buildCompressResult(
            originMaxSide = originMaxSide,
            fileSizeKb = originFileSize,
            file = out,
            compressed = true
        )
    }

    /**
     * Used only for metrics. A file that can't be decoded leaves the bounds at -1, so this can
     * return -1x-1 rather than unknown.
     */
    private fun readImageDimensions(filePath: String): String {
        return try {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(filePath, options)
            "${options.outWidth}x${options.outHeight}"
        } catch (ignore: Exception) {
            "unknown"
        }
    }

    /**
     * Doubles the sample while half the current larger side is still at least reqSize. Example:
     * for 4000x3000 and reqSize 1080, 2000 ≥ 1080 gives 2, then 1000 < 1080 stops, so the decode
     * is about 2000x1500.
     */
    private fun calculateInSampleSize(
        width: Int,
        height: Int,
        reqSize: Int
    ): Int {
        var inSampleSize = 1
        var currentWidth = width
        var currentHeight = height

        while (max(currentWidth, currentHeight) / 2 >= reqSize) {
            inSampleSize *= 2
            currentWidth /= 2
            currentHeight /= 2
        }

        return inSampleSize
    }

    private fun uploadFile(
        fileId: String,
        filePath: String,
        totalStartTime: Long,
        uploadCost: Long,
        fileSizeKb: Long,
        dimensions: String
    ) {
        // An empty id fails at once, with no network call.
        if (fileId.isEmpty()) {
            markUploadFailed(filePath)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // The id is sent with the MD5 of the local file, which reads the whole file on the IO
            // dispatcher.
            val needExchangeFileIdBeans = listOf(NeedExchangeFileIdBean(fileId, MD5Util.getFileMd5ByPath(filePath)))
            val requestFileIdExchangeBean = RequestFileIdExchangeBean(encryptedFiles = needExchangeFileIdBeans)
            val apiResponse = fileIdExchange(requestFileIdExchangeBean)
            val totalElapsedMillis = SystemClock.elapsedRealtime() - totalStartTime
            if (apiResponse.isSuccess) {
                // Only the first value of the response map is used. An empty or null map leads to
                // the run branch below and counts as a failure.
                val exchangedBean = apiResponse.data?.values?.firstOrNull()
                realFillIdBean = exchangedBean
                exchangedBean?.let {
                    APMTrackerUtils.uploadImage(
                        fileSizeKb,
                        dimensions,
                        totalElapsedMillis,
                        "success",
                        uploadCost,
                        it.signedUrl
                    )
                    // 成功后移除并获取元信息，写入 ImageModel
                    val meta = compressMetas.remove(filePath)
                    // LiveData.value must be set on the main thread, so the coroutine switches
                    // before posting.
                    withContext(Dispatchers.Main) {
                        imageLiveEvent.value = ImageModel(
                            it.fileId, it.signedUrl, filePath,
                            UploadState.Success,
                            compressMeta = meta
                        )
                    }
                } ?: run {
                    APMTrackerUtils.uploadImage(
                        fileSizeKb,
                        dimensions,
                        totalElapsedMillis,
                        "fail",
                        uploadCost
                    )
                    markUploadFailed(filePath)
                }
            } else {
                APMTrackerUtils.uploadImage(
                    fileSizeKb,
                    dimensions,
                    totalElapsedMillis,
                    "fail",
                    uploadCost
                )
                markUploadFailed(filePath)
            }
        }
    }

    /**
     * Write the desired orientation to the file's EXIF.
     */
    private fun writeOrientation(path: String, srcExif: ExifInterface, orientation: Int) {
        // Errors are only printed, so a failed tag write leaves the saved JPEG without the
        // orientation and compression goes on.
        try {
            val out = ExifInterface(path)
            out.setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
            out.saveAttributes()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * displayPath is the compressed copy, and originPath is the untouched copy with its own
     * extension.
     */
    data class CachedInputImage(
        val displayPath: String,
        val originPath: String
    )

    /**
     * Returns only the file. Its meta is still stored in compressMetas under the returned path.
     */
    fun getCompressedFile(file: File, forceSave: Boolean = true, isJpeg: Boolean = true): File {
        return compressImage(file, forceSave, isJpeg).file
    }

    companion object {
        private const val TAG = "dian-UploadViewModel"
    }

}
