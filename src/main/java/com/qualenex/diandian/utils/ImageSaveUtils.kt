/*
 * Saves images into the device's shared image collection through MediaStore, from an existing
 * content Uri, a local File, a Bitmap, or a network URL fetched with Glide. Each save inserts a
 * MediaStore row, marked pending on Android 10+, and writes bytes into it. On success it clears
 * the pending flag; on failure or an exception it deletes the row, and it reports a SaveResult
 * instead of throwing. The Toast wrappers launch on the shared main-thread scope, show progress
 * and outcome toasts, and map each SaveError to a message. The permission helpers only matter
 * below Android 10, and none of the save methods checks permission itself.
 */
package com.qualenex.diandian.utils

import android.Manifest
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qualenex.common.widgets.CommonToast
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object ImageSaveUtils {

    /**
     * Success carries the inserted MediaStore Uri and a byte count; for saveImageByBitmap that
     * count is an estimate, not the written size.
     */
    sealed class SaveResult {
        data class Success(val uri: Uri, val bytesCopied: Long) : SaveResult()
        data class Failure(val error: SaveError) : SaveResult()
    }

    /**
     * Where each error comes from: SOURCE_NOT_FOUND from a missing or unreadable File or a failed
     * download; CREATE_TARGET_FAILED when the MediaStore insert returns null; WRITE_FAILED when
     * zero bytes are written or a stream cannot be opened; PERMISSION_DENIED from a
     * SecurityException; OUT_OF_MEMORY from an OutOfMemoryError; UNKNOWN for any other exception.
     */
    enum class SaveError {
        SOURCE_NOT_FOUND,
        CREATE_TARGET_FAILED,
        WRITE_FAILED,
        PERMISSION_DENIED,
        OUT_OF_MEMORY, // 图片过大导致OOM
        UNKNOWN
    }

    // ==================== 权限相关 ====================

    /**
     * 检查是否需要旧版存储权限（Android 9 及以下）
     */
    fun needsLegacyStoragePermission(): Boolean {
        // Q is API 29, so only Android 9 and older need the legacy write permission.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
    }

    /**
     * 检查当前是否已有存储权限
     */
    fun hasStoragePermission(context: Context): Boolean {
        // On Android 10+ this returns true without asking the system.
        if (!needsLegacyStoragePermission()) {
            return true // Android 10+ 分区存储，无需传统权限
        }
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 注册权限请求回调
     * 在 Activity/Fragment 中调用
     */
    fun registerPermissionLauncher(
        activity: ComponentActivity,
        onResult: (Boolean) -> Unit
    ): ActivityResultLauncher<String> {
        // registerForActivityResult has to be called before the activity is started, so this
        // belongs in early setup; the callback receives the grant result as a boolean.
        return activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            onResult(isGranted)
        }
    }

    /**
     * 请求存储权限（Android 9 及以下）
     */
    fun requestStoragePermission(launcher: ActivityResultLauncher<String>) {
        // The launcher must come from a RequestPermission registration such as
        // registerPermissionLauncher, because it takes the permission name as its input.
        launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    // ==================== 带 Toast 的保存方法 ====================

    /**
     * 流式保存图片 + 自动 Toast 反馈（无权限检查）
     */
    fun saveImageWithToast(
        resolver: ContentResolver,
        sourceUri: Uri?,
        baseName: String,
        onSuccess: ((SaveResult.Success) -> Unit)? = null,
        onFailure: ((SaveResult.Failure) -> Unit)? = null
    ) {
        // 检查图片是否存在
        if (sourceUri == null) {
            // A null source only shows a toast; no coroutine is launched and neither callback
            // runs.
            CommonToast.showToast("请先选择图片")
            return
        }

        // The scope runs on Dispatchers.Main, so toasts and callbacks run on the main thread,
        // while saveImageByStream switches to IO for the copy.
        scope.launch {
            // 显示保存中提示
            CommonToast.showToast("正在保存图片...")

            val result = saveImageByStream(resolver, sourceUri, baseName)

            when (result) {
                is SaveResult.Success -> {
                    XHSLog.infoAppLog("dian-ImageSaveUtils", "saveImageWithToast success: ${result.bytesCopied} bytes")
                    CommonToast.showToast("已保存至相册")
                    onSuccess?.invoke(result)
                }

                is SaveResult.Failure -> {
                    // For the Uri path, a source that cannot be opened surfaces as WRITE_FAILED,
                    // not SOURCE_NOT_FOUND. CREATE_TARGET_FAILED, WRITE_FAILED and UNKNOWN all
                    // fall to the generic retry message.
                    val errorMsg = when (result.error) {
                        SaveError.SOURCE_NOT_FOUND -> "图片不存在，保存失败"
                        SaveError.PERMISSION_DENIED -> "没有存储权限，保存失败"
                        SaveError.OUT_OF_MEMORY -> "图片过大，保存失败"
                        else -> "保存失败，请重试"
                    }
                    XHSLog.errorAppLog("dian-ImageSaveUtils", "saveImageWithToast failed: ${result.error}")
                    CommonToast.showToast(errorMsg)
                    onFailure?.invoke(result)
                }
            }
        }
    }

    /**
     * 下载网络图片并保存 + 自动 Toast 反馈
     *
     * @param context Context
     * @param imageUrl 图片 URL
     * @param baseName 基础文件名（为空时从 URL 提取）
     * @param onSuccess 成功回调
     * @param onFailure 失败回调
     */
    fun downloadAndSaveImageWithToast(
        context: Context,
        imageUrl: String,
        baseName: String? = null,
        onSuccess: ((SaveResult.Success) -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        scope.launch {
            // 显示下载中提示
            CommonToast.showToast("正在保存图片...")

            // The name is resolved here, so downloadAndSaveImage always receives a non-null
            // baseName and skips its own fallback.
            val finalBaseName = baseName ?: extractFileNameFromUrl(imageUrl)
            val result = downloadAndSaveImage(context, imageUrl, finalBaseName)

            when (result) {
                is SaveResult.Success -> {
                    XHSLog.infoAppLog("dian-ImageSaveUtils", "downloadAndSaveImageWithToast success: ${result.bytesCopied} bytes")
                    CommonToast.showToast("已保存至相册")
                    onSuccess?.invoke(result)
                }

                is SaveResult.Failure -> {
                    val errorMsg = when (result.error) {
                        SaveError.SOURCE_NOT_FOUND -> "图片下载失败，请重试"
                        SaveError.PERMISSION_DENIED -> "没有存储权限，保存失败"
                        SaveError.OUT_OF_MEMORY -> "图片过大，保存失败"
                        else -> "保存失败，请重试"
                    }
                    XHSLog.errorAppLog("dian-ImageSaveUtils", "downloadAndSaveImageWithToast failed: ${result.error}")
                    CommonToast.showToast(errorMsg)
                    // Unlike saveImageWithToast, the failure callback gets no argument, so callers
                    // cannot tell which error occurred.
                    onFailure?.invoke()
                }
            }
        }
    }

    // ==================== 核心方法 ====================

    /**
     * 【核心方法】流式拷贝保存图片（无压缩，直接 IO 拷贝）
     * 这是最省内存的方式，适合保存已存在的 Uri
     *
     * 已处理 OOM：大图片可能导致 OutOfMemoryError
     *
     * @return SaveResult.Success 包含保存后的 Uri 和拷贝字节数
     */
    suspend fun saveImageByStream(
        resolver: ContentResolver,
        sourceUri: Uri,
        baseName: String,
        relativePath: String = "Dots"
    ): SaveResult = withContext(Dispatchers.IO) {
        // Stays null until the row exists, so each catch block deletes the partial row only when
        // one was created.
        var insertedUri: Uri? = null
        try {
            // 1. 获取源文件 MIME 类型
            val mimeType = resolver.getType(sourceUri) ?: "image/jpeg"

            // 2. 根据 MIME 类型确定扩展名，并处理文件名
            val finalFileName = ensureFileExtension(baseName, mimeType)

            // 3. 创建目标文件（系统分配地址）
            val targetUri = insertImageRecord(resolver, finalFileName, mimeType, relativePath)
                ?: return@withContext SaveResult.Failure(SaveError.CREATE_TARGET_FAILED)
            insertedUri = targetUri

            // 4. 流式拷贝数据（核心：IO 拷贝，无压缩）
            val bytesCopied = copyStream(resolver, sourceUri, targetUri)

            // Zero bytes, from an empty source, counts as a failure just like the -1 that
            // copyStream returns when a stream cannot be opened.
            if (bytesCopied > 0) {
                // 5. 标记完成（Android 10+ 需要）
                finishPendingImage(resolver, targetUri)
                XHSLog.infoAppLog("dian-ImageSaveUtils", "saveImageByStream success: $finalFileName, $bytesCopied bytes")
                SaveResult.Success(targetUri, bytesCopied)
            } else {
                // 6. 拷贝失败，清理文件
                resolver.delete(targetUri, null, null)
                SaveResult.Failure(SaveError.WRITE_FAILED)
            }
        } catch (e: OutOfMemoryError) {
            XHSLog.errorAppLogWithThrowable("dian-ImageSaveUtils", "saveImageByStream OOM", e)
            // runCatching keeps a failing delete from replacing the failure result.
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
            insertedUri?.let { runCatching { resolver.delete(it, null, null) } }
            SaveResult.Failure(SaveError.OUT_OF_MEMORY)
        } catch (e: SecurityException) {
            XHSLog.errorAppLogWithThrowable("dian-ImageSaveUtils", "saveImageByStream permission error", e)
            insertedUri?.let { runCatching { resolver.delete(it, null, null) } }
            SaveResult.Failure(SaveError.PERMISSION_DENIED)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ImageSaveUtils", "saveImageByStream error: ${e.message}", e)
            insertedUri?.let { runCatching { resolver.delete(it, null, null) } }
            SaveResult.Failure(SaveError.UNKNOWN)
        }
    }

    /**
     * 从本地 File 流式保存到相册
     * 适合 Glide 下载到缓存目录后调用
     *
     * 已处理 OOM
     */
    suspend fun saveImageByStream(
        resolver: ContentResolver,
        sourceFile: File,
        baseName: String,
        relativePath: String = "Dots"
    ): SaveResult = withContext(Dispatchers.IO) {
        // This check runs before any row is inserted, so this failure leaves nothing to clean up.
        if (!sourceFile.exists() || !sourceFile.canRead()) {
            return@withContext SaveResult.Failure(SaveError.SOURCE_NOT_FOUND)
        }

        var insertedUri: Uri? = null
        try {
            // 1. 根据文件内容（无法识别时按扩展名）确定 MIME 类型
            val mimeType = detectMimeType(sourceFile) ?: getMimeType(sourceFile.extension)
            val finalFileName = ensureFileExtension(baseName, mimeType)

            // 2. 创建目标文件
            val targetUri = insertImageRecord(resolver, finalFileName, mimeType, relativePath)
                ?: return@withContext SaveResult.Failure(SaveError.CREATE_TARGET_FAILED)
            insertedUri = targetUri

            // 3. 文件流拷贝（无法打开输出流时记为 -1）
            var bytesCopied = 0L
            // The input is closed by use. A null output stream gives -1, which leads to
            // WRITE_FAILED and deletes the row.
            sourceFile.inputStream().use { input ->
                bytesCopied = resolver.openOutputStream(targetUri)?.use { output ->
                    copyBytes(input, output)
                } ?: -1L
            }

            if (bytesCopied > 0) {
                // 4. 标记完成
                finishPendingImage(resolver, targetUri)
                XHSLog.infoAppLog("dian-ImageSaveUtils", "saveImageByStream(File) success: $finalFileName, $bytesCopied bytes")
                SaveResult.Success(targetUri, bytesCopied)
            } else {
                resolver.delete(targetUri, null, null)
                SaveResult.Failure(SaveError.WRITE_FAILED)
            }
        } catch (e: OutOfMemoryError) {
            XHSLog.errorAppLogWithThrowable("dian-ImageSaveUtils", "saveImageByStream(File) OOM", e)
            insertedUri?.let { runCatching { resolver.delete(it, null, null) } }
            SaveResult.Failure(SaveError.OUT_OF_MEMORY)
        } catch (e: SecurityException) {
            XHSLog.errorAppLogWithThrowable("dian-ImageSaveUtils", "saveImageByStream(File) permission error", e)
            insertedUri?.let { runCatching { resolver.delete(it, null, null) } }
            SaveResult.Failure(SaveError.PERMISSION_DENIED)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ImageSaveUtils", "saveImageByStream(File) error: ${e.message}", e)
            insertedUri?.let { runCatching { resolver.delete(it, null, null) } }
            SaveResult.Failure(SaveError.UNKNOWN)
        }
    }

    /**
     * 下载网络图片并保存到相册
     * 使用 Glide 下载到本地缓存，然后通过文件流保存到相册
     *
     * @param context Context
     * @param imageUrl 图片 URL
     * @param baseName 基础文件名（为空时从 URL 提取）
     * @param relativePath 相册存储路径（Pictures 下的子目录）
     */
    suspend fun downloadAndSaveImage(
        context: Context,
        imageUrl: String,
        baseName: String? = null,
        relativePath: String = "Dots"
    ): SaveResult {
        // 确定最终文件名
        val finalBaseName = baseName ?: extractFileNameFromUrl(imageUrl)

        // The nested saveImageByStream also switches to IO, which has no effect here because this
        // block already runs on IO.
        return withContext(Dispatchers.IO) {
            // 方案1: 尝试从缓存获取
            val cachedFile = downloadFileViaGlide(context, imageUrl, onlyRetrieveFromCache = true)

            // 方案2: 从网络下载
            val sourceFile = cachedFile ?: downloadFileViaGlide(context, imageUrl, onlyRetrieveFromCache = false)

            if (sourceFile == null) {
                XHSLog.errorAppLog("dian-ImageSaveUtils", "downloadAndSaveImage: failed to download $imageUrl")
                return@withContext SaveResult.Failure(SaveError.SOURCE_NOT_FOUND)
            }

            // 调用文件流保存
            saveImageByStream(context.contentResolver, sourceFile, finalBaseName, relativePath)
        }
    }

    /**
     * 从 URL 提取文件名，并追加时间戳
     * 例如: "https://cdn.example/images/cat.png?token=xxx" -> "cat_<时间戳>"
     */
    private fun extractFileNameFromUrl(url: String): String {
        // The timestamp makes repeated saves of the same URL get distinct display names.
        val timestamp = System.currentTimeMillis()
        return try {
            val name = url.substringBefore("?")
                .substringBefore("#")
                .substringAfterLast("/")
                .trim()
                .substringBeforeLast(".")  // 去掉可能存在的扩展名
            if (name.isNotEmpty()) "${name}_$timestamp" else "dots_image_$timestamp"
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ImageSaveUtils", "extractFileNameFromUrl error: $url", e)
            "dots_image_$timestamp"
        }
    }

    /**
     * 使用 Glide 下载图片到本地
     * @param onlyRetrieveFromCache 是否只从缓存获取
     */
    private suspend fun downloadFileViaGlide(
        context: Context,
        imageUrl: String,
        onlyRetrieveFromCache: Boolean
    ): File? = suspendCancellableCoroutine { continuation ->
        val target = object : CustomTarget<File>() {
            // The resume call is given an empty cancellation handler, so nothing extra is released
            // if the coroutine is cancelled as the result arrives.
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                // Only the first callback resumes. After resuming, isActive is false, so a later
                // onLoadCleared does nothing instead of resuming twice, which would throw.
                if (continuation.isActive) {
                    continuation.resume(resource) {}
                }
            }

            // A cleared load, including the clear done on cancellation, yields null so the caller
            // falls through to its next attempt or failure.
            override fun onLoadCleared(placeholder: Drawable?) {
                if (continuation.isActive) {
                    continuation.resume(null) {}
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (continuation.isActive) {
                    continuation.resume(null) {}
                }
            }
        }

        // downloadOnly yields a File in Glide's disk cache. DATA caches the original source bytes,
        // not a transformed image. With onlyRetrieveFromCache true, the load fails instead of
        // going to the network.
        val glideRequest = Glide.with(context)
            .downloadOnly()
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .onlyRetrieveFromCache(onlyRetrieveFromCache)

        glideRequest.into(target)

        // Clearing the target stops the Glide request when the caller is cancelled; the isActive
        // guards make any callbacks that follow into no-ops.
        continuation.invokeOnCancellation {
            Glide.with(context).clear(target)
        }
    }

    /**
     * 下载文件：先从缓存获取，失败再从网络下载
     */
    suspend fun fetchFile(context: Context, imageUrl: String): File? {
        // Returns null only when both the cache lookup and the network load give nothing; the File
        // lives in Glide's cache, not in MediaStore.
        return downloadFileViaGlide(context, imageUrl, onlyRetrieveFromCache = true)
            ?: downloadFileViaGlide(context, imageUrl, onlyRetrieveFromCache = false)
    }

    // ==================== 辅助方法 ====================

    /**
     * 使用 Bitmap.compress 压缩保存（会消耗更多内存）
     * 仅在需要调整质量时使用，对大图慎用
     *
     * @return SaveResult.Success 包含保存后的 Uri
     */
    suspend fun saveImageByBitmap(
        resolver: ContentResolver,
        bitmap: android.graphics.Bitmap,
        baseName: String,
        format: android.graphics.Bitmap.CompressFormat = android.graphics.Bitmap.CompressFormat.JPEG,
        quality: Int = 90,
        relativePath: String = "Dots"
    ): SaveResult = withContext(Dispatchers.IO) {
        // JPEG and any other format take the else branch. All three WEBP variants share one MIME
        // type, so they all get the ".webp" extension.
        val mimeType = when (format) {
            android.graphics.Bitmap.CompressFormat.PNG -> "image/png"
            android.graphics.Bitmap.CompressFormat.WEBP,
            android.graphics.Bitmap.CompressFormat.WEBP_LOSSY,
            android.graphics.Bitmap.CompressFormat.WEBP_LOSSLESS -> "image/webp"
            else -> "image/jpeg"
        }

        var insertedUri: Uri? = null
        try {
            val finalFileName = ensureFileExtension(baseName, mimeType)
            val targetUri = insertImageRecord(resolver, finalFileName, mimeType, relativePath)
                ?: return@withContext SaveResult.Failure(SaveError.CREATE_TARGET_FAILED)
            insertedUri = targetUri

            // written is false only when openOutputStream returns null, which leads to deleting
            // the row and WRITE_FAILED.
            val written = resolver.openOutputStream(targetUri)?.use { output ->
                bitmap.compress(format, quality, output)
                output.flush()
                true
            } ?: false

            if (!written) {
                resolver.delete(targetUri, null, null)
                return@withContext SaveResult.Failure(SaveError.WRITE_FAILED)
            }

            finishPendingImage(resolver, targetUri)
            // Worked example: a 1000x1000 ARGB_8888 bitmap has a byteCount of 4,000,000, so at
            // quality 90 this reports 3,600,000, which is not the real compressed size.
            val bytesWritten = bitmap.byteCount.toLong() * quality / 100  // 估算

            XHSLog.infoAppLog("dian-ImageSaveUtils", "saveImageByBitmap success: $finalFileName")
            SaveResult.Success(targetUri, bytesWritten.toLong())
        } catch (e: OutOfMemoryError) {
            XHSLog.errorAppLogWithThrowable("dian-ImageSaveUtils", "saveImageByBitmap OOM", e)
            insertedUri?.let { runCatching { resolver.delete(it, null, null) } }
            SaveResult.Failure(SaveError.OUT_OF_MEMORY)
        } catch (e: SecurityException) {
            XHSLog.errorAppLogWithThrowable("dian-ImageSaveUtils", "saveImageByBitmap permission error", e)
            insertedUri?.let { runCatching { resolver.delete(it, null, null) } }
            SaveResult.Failure(SaveError.PERMISSION_DENIED)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-ImageSaveUtils", "saveImageByBitmap error: ${e.message}", e)
            insertedUri?.let { runCatching { resolver.delete(it, null, null) } }
            SaveResult.Failure(SaveError.UNKNOWN)
        }
    }

    /**
     * 核心流拷贝方法
     */
    private fun copyStream(resolver: ContentResolver, sourceUri: Uri, targetUri: Uri): Long {
        // The nested use blocks close the output before the input. Either stream failing to open
        // logs which one failed and returns -1.
        return resolver.openInputStream(sourceUri)?.use { input ->
            resolver.openOutputStream(targetUri)?.use { output ->
                copyBytes(input, output)
            } ?: run {
                XHSLog.errorAppLog("dian-ImageSaveUtils", "copyStream: Failed to open output stream")
                -1
            }
        } ?: run {
            XHSLog.errorAppLog("dian-ImageSaveUtils", "copyStream: Failed to open input stream")
            -1
        }
    }

    /**
     * 字节流拷贝
     */
    private fun copyBytes(input: InputStream, output: OutputStream): Long {
        // A fixed 8 KB buffer keeps memory use constant whatever the image size.
        val buffer = ByteArray(8 * 1024) // 8KB 缓冲区
        var totalBytes = 0L
        var bytesRead: Int

        // read returns -1 at end of stream, and totalBytes counts only the bytes actually read in
        // each pass.
        while (input.read(buffer).also { bytesRead = it } != -1) {
            output.write(buffer, 0, bytesRead)
            totalBytes += bytesRead
        }

        // The flush happens before the caller's use block closes the stream.
        output.flush()
        return totalBytes
    }

    /**
     * 在 MediaStore 创建图片记录
     */
    private fun insertImageRecord(
        resolver: ContentResolver,
        fileName: String,
        mimeType: String,
        relativePath: String
    ): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            // Only Android 10+ gets a relative path and a pending flag. "Dots" gives
            // "Pictures/Dots", and an empty relativePath puts the file directly in Pictures.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val finalPath = if (relativePath.isNotEmpty()) {
                    "${Environment.DIRECTORY_PICTURES}/$relativePath"
                } else {
                    Environment.DIRECTORY_PICTURES
                }
                put(MediaStore.Images.Media.RELATIVE_PATH, finalPath)
                // Keeps the half-written file hidden until finishPendingImage sets the flag back
                // to 0.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        // Returns null when the provider rejects the insert, which callers turn into
        // CREATE_TARGET_FAILED.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    /**
     * 标记图片写入完成
     */
    private fun finishPendingImage(resolver: ContentResolver, targetUri: Uri) {
        // Below Android 10 no pending flag was set, so there is nothing to clear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.IS_PENDING, 0)
            }
            resolver.update(targetUri, values, null, null)
        }
    }

    /**
     * 确保文件名有正确的扩展名
     * 根据 MIME 类型确定扩展名
     */
    private fun ensureFileExtension(baseName: String, mimeType: String): String {
        // Examples: "cat_123" with "image/webp" becomes "cat_123.webp". "cat.jpeg" with
        // "image/jpeg" becomes "cat.jpg", because ".jpeg" does not end in ".jpg" and the text
        // after the last dot is replaced. A name with no dot is kept whole.
        val ext = guessExtension(mimeType)
        // 如果已有扩展名且匹配，直接返回
        return if (baseName.endsWith(ext, ignoreCase = true)) {
            baseName
        } else {
            // 移除原有扩展名后加上正确的
            baseName.substringBeforeLast(".") + ext
        }
    }

    /**
     * 根据 MIME 类型猜测扩展名
     */
    private fun guessExtension(mimeType: String): String {
        // Matching is by substring in this order, so "image/jpeg" and any unlisted type such as
        // HEIC map to ".jpg".
        return when {
            mimeType.contains("png") -> ".png"
            mimeType.contains("webp") -> ".webp"
            mimeType.contains("gif") -> ".gif"
            mimeType.contains("bmp") -> ".bmp"
            else -> ".jpg"
        }
    }

    /**
     * 根据文件扩展名获取 MIME 类型
     */
    private fun getMimeType(extension: String): String {
        // Lowercasing lets "PNG" match; an empty extension, for a file name without a dot, maps to
        // JPEG.
        return when (extension.lowercase()) {
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "bmp" -> "image/bmp"
            else -> "image/jpeg"
        }
    }

    /**
     * 根据文件内容识别 MIME 类型，无法识别时返回 null
     */
    private fun detectMimeType(file: File): String? {
        // Bounds-only decoding reads just the header and allocates no pixels, so it is cheap even
        // for very large images.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        // outMimeType stays null when the file cannot be decoded or its format is not recognized,
        // which triggers the extension fallback.
        return options.outMimeType
    }

    /**
     * SupervisorJob keeps one failed save from cancelling the others. The scope is never
     * cancelled, so a save started by a toast wrapper keeps running after its screen goes away.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
