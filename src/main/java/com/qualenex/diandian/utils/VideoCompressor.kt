/*
 * Re-encodes a local video into an H.264/AAC MP4 scaled to fit within 1280x1280 with a requested
 * video bitrate, and wraps the asynchronous Media3 Transformer export in a suspend call that
 * returns a Result. The work runs on the main thread: it checks the input and clears the output
 * path, then builds the encoder factory, the transformer and the edited item. It then starts the
 * export and a progress poll on the main looper. The listener callbacks and the cancellation hook
 * each clear that handler's queue and resume the coroutine at most once, deleting the output on
 * error or cancellation.
 */
package com.qualenex.diandian.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 基于 Media3 Transformer 的视频压缩工具。
 * 长宽限制为最大 1280，H.264 + AAC，保存到 MP4。
 */
@UnstableApi
object VideoCompressor {

    /**
     * @param src 输入文件绝对路径
     * @param dst 输出文件绝对路径（应为 .mp4）
     * @param onProgress 0..100 进度回调，在主线程触发
     */
    suspend fun compress(
        context: Context,
        src: String,
        dst: String,
        onProgress: (Int) -> Unit,
    ): Result<Unit> = withContext(Dispatchers.Main) {
        val srcFile = File(src)
        // A missing or zero-length input fails at once with IllegalArgumentException, before any
        // transformer is built.
        if (!srcFile.exists() || srcFile.length() == 0L) {
            return@withContext Result.failure(IllegalArgumentException("src not exists: $src"))
        }

        val dstFile = File(dst)
        // Any existing file at dst is removed before export; the result of the delete is not
        // checked.
        if (dstFile.exists()) dstFile.delete()

        // The coroutine stays suspended until onCompleted, onError or cancellation; the
        // cont.isActive checks keep it from being resumed twice.
        suspendCancellableCoroutine<Result<Unit>> { cont ->
            val handler = Handler(Looper.getMainLooper())
            val progressHolder = ProgressHolder()

            // 2_000_000 is in bits per second, so 2 Mbps is requested for the video track.
            val encoderFactory = DefaultEncoderFactory.Builder(context.applicationContext)
                .setRequestedVideoEncoderSettings(
                    VideoEncoderSettings.Builder()
                        .setBitrate(2_000_000)
                        .build(),
                )
                .build()

            val transformer = Transformer.Builder(context.applicationContext)
                .setVideoMimeType(MimeTypes.VIDEO_H264)
                .setAudioMimeType(MimeTypes.AUDIO_AAC)
                .setEncoderFactory(encoderFactory)
                .addListener(object : Transformer.Listener {
                    override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                        XHSLog.infoAppLog(
                            "dian-VideoCompressor",
                            "compress: onCompleted, durationMs=${exportResult.durationMs}, " +
                                "srcSize=${srcFile.length()}, dstSize=${dstFile.length()}",
                        )
                        // Clearing every pending callback stops the progress poll, so onProgress
                        // is not called after the result is delivered.
                        handler.removeCallbacksAndMessages(null)
                        if (cont.isActive) cont.resume(Result.success(Unit))
                    }

                    override fun onError(
                        composition: Composition,
                        exportResult: ExportResult,
                        exportException: ExportException,
                    ) {
                        XHSLog.errorAppLogWithThrowable(
                            "dian-VideoCompressor",
                            "compress: onError code=${exportException.errorCode}",
                            exportException,
                        )
                        handler.removeCallbacksAndMessages(null)
                        // The partial output is deleted, so a failed export leaves no file at dst.
                        dstFile.delete()
                        if (cont.isActive) cont.resume(Result.failure(exportException))
                    }
                })
                .build()

            // LAYOUT_SCALE_TO_FIT keeps the aspect ratio inside the 1280x1280 box. For example,
            // 1920x1080 is scaled by min(1280/1920, 1280/1080) ≈ 0.667, which gives 1280x720.
            val editedItem = EditedMediaItem.Builder(MediaItem.fromUri(android.net.Uri.fromFile(srcFile)))
                .setEffects(
                    androidx.media3.transformer.Effects(
                        emptyList(),
                        listOf(Presentation.createForWidthAndHeight(1280, 1280, Presentation.LAYOUT_SCALE_TO_FIT)),
                    ),
                )
                .build()

            // 轮询进度
            val progressTask = object : Runnable {
                override fun run() {
                    val state = transformer.getProgress(progressHolder)
                    if (state == Transformer.PROGRESS_STATE_AVAILABLE) {
                        // The progress value is a percentage from 0 to 100, passed straight
                        // through to the caller.
                        onProgress(progressHolder.progress)
                    }
                    // The poll reschedules itself only while progress is pending or available; any
                    // other state ends the loop.
                    if (state == Transformer.PROGRESS_STATE_WAITING_FOR_AVAILABILITY ||
                        state == Transformer.PROGRESS_STATE_AVAILABLE
                    ) {
                        handler.postDelayed(this, 200L)
                    }
                }
            }

            // The cancellation handler may run on any thread, so cleanup is posted to the main
            // looper, where the transformer was built.
            cont.invokeOnCancellation {
                handler.post {
                    handler.removeCallbacksAndMessages(null)
                    transformer.cancel()
                    dstFile.delete()
                }
            }

            XHSLog.infoAppLog(
                "dian-VideoCompressor",
                "compress: start, src=$src, dst=$dst, srcSize=${srcFile.length()}",
            )
            transformer.start(editedItem, dst)
            // The first progress check runs 200 ms after start, and each following check runs 200
            // ms after the previous one.
            handler.postDelayed(progressTask, 200L)
        }
    }
}
