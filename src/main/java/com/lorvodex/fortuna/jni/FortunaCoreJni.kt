package com.lorvodex.fortuna.jni

import androidx.annotation.Keep
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.JvmStatic

/**
 * JNI Bridge for FortunaCore.so
 *
 * Centralized JNI declarations for all FortunaCore native methods.
 */
@Keep
internal object FortunaCoreJni {

    private const val TAG = "FortunaCoreJni"

    /** Check if FortunaCore.so is loaded and available */
    fun isAvailable(): Boolean {
        val proxy0: PatchProxyResult = PatchProxy.proxy0Para(this, FortunaCoreJni::class.java, 67034)
        if (proxy0.isSupported) {
            return proxy0.result as Boolean
        }
        // Probes the library by creating and destroying a receiver. If the native symbols are not
        // linked, UnsatisfiedLinkError is thrown and mapped to false. Other errors are not caught
        // here.
        return try {
            val handle = nativeCreateReceiver()
            // A zero handle means creation failed and there is nothing to destroy. It still counts
            // as available, because the native call linked.
            if (handle != 0L) nativeDestroyReceiver(handle)
            true
        } catch (e: UnsatisfiedLinkError) {
            // Logged only at trace level, because callers may probe this often.
            FortunaLogger.trace(TAG, "Native library not loaded")
            false
        }
    }

    // ==================== CoreEventEmitter (Core → Java) ====================

    /** Create a CoreEventEmitter with Java listener. Returns native handle. */
    @JvmStatic external fun nativeCreateEmitter(listener: ICoreEventListener): Long

    /** Destroy CoreEventEmitter. */
    @JvmStatic external fun nativeDestroyEmitter(handle: Long)

    // ==================== CoreEventReceiver (Java → Core) ====================

    /** Create a CoreEventReceiver. Returns native handle. 0 = failed. */
    @JvmStatic external fun nativeCreateReceiver(): Long

    /** Destroy CoreEventReceiver. */
    @JvmStatic external fun nativeDestroyReceiver(handle: Long)

    // ==================== AI Event Methods ====================

    /** Send ToolCallStart event. */
    @JvmStatic external fun nativeOnToolCallStart(
        handle: Long,
        sessionId: String,
        toolCallId: String,
        toolName: String,
        argsJson: String
    )

    /** Send ToolCallResult event. */
    @JvmStatic external fun nativeOnToolCallResult(
        handle: Long,
        sessionId: String,
        toolCallId: String,
        resultJson: String,
        isError: Boolean
    )

    /** Send TokenDelta event. */
    @JvmStatic external fun nativeOnTokenDelta(
        handle: Long,
        sessionId: String,
        delta: String,
        isFirst: Boolean
    )

    /** Send SurfaceCommand event. */
    @JvmStatic external fun nativeOnSurfaceCommand(
        handle: Long,
        sessionId: String,
        commandType: String,
        payloadJson: String
    )

    /** Send Complete event. */
    @JvmStatic external fun nativeOnComplete(
        handle: Long,
        sessionId: String,
        reason: String,
        errorMsg: String?
    )

    /** Send ConnectionState change event. */
    @JvmStatic external fun nativeOnConnectionStateChanged(
        handle: Long,
        state: Int
    )
}
