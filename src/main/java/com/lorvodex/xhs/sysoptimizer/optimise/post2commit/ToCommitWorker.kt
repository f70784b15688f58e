/*
 * Queues a Runnable in one of Choreographer's internal callback queues by reflectively invoking
 * postCallbackDelayedInternal, with the queue index chosen by SDK level in init. The reflective
 * members are looked up lazily on first use. Any lookup or invoke failure turns the shared enabled
 * flag off, after which every post returns false. postCommit is the only non-private entry point
 * and always passes a null token.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.post2commit

import android.annotation.SuppressLint
import android.os.Build
import android.view.Choreographer
import androidx.annotation.RequiresApi
import com.lorvodex.xhs.sysoptimizer.optimise.utils.DoubleReflectHelper
import java.lang.reflect.Method

/**
 * Posts callbacks into Choreographer's internal callback queues through reflection.
 */
internal object ToCommitWorker {

    /**
     * Once this is false, nothing sets it back to true, so one failure disables every later post.
     */
    @Volatile
    private var enabled = true

    /**
     * This queue index is passed as the first argument of the reflective call.
     */
    private var asyncMessageType = 4

    /**
     * PUBLICATION mode lets concurrent first calls each run the lookup but publishes a single
     * result.
     */
    private val frameTokenLazy = lazy(LazyThreadSafetyMode.PUBLICATION) {
        lookupFrameToken()
    }

    private val postMethodLazy = lazy(LazyThreadSafetyMode.PUBLICATION) {
        lookupPostMethod()
    }

    private val removeMethodLazy = lazy(LazyThreadSafetyMode.PUBLICATION) {
        lookupRemoveMethod()
    }

    /**
     * SDK levels at or below P use index 3, and levels at or above Q use index 4.
     */
    init {
        val sdkVersion = Build.VERSION.SDK_INT
        when {
            sdkVersion <= Build.VERSION_CODES.P -> {
                asyncMessageType = 3
            }
            sdkVersion >= Build.VERSION_CODES.Q -> {
                asyncMessageType = 4
            }
            else -> {
                enabled = false
            }
        }
    }

    private fun lookupFrameToken(): Any? {
        val field = DoubleReflectHelper.getDeclaredFieldCompat(Choreographer::class.java, "FRAME_CALLBACK_TOKEN")
        // The field is static, so get is called with a null receiver; the result is null when the
        // helper finds no field.
        return field?.get(null)
    }

    @SuppressLint("SoonBlockedPrivateApi")
    private fun lookupPostMethod(): Method? {
        return try {
            DoubleReflectHelper.getDeclaredMethodCompat(
                Choreographer::class.java,
                "postCallbackDelayedInternal",
                Int::class.javaPrimitiveType,
                Any::class.java,
                Any::class.java,
                Long::class.javaPrimitiveType
            )
        } catch (throwable: Throwable) {
            // A failed lookup disables posting. Because the lazy caches the null result, the
            // lookup is never retried.
            enabled = false
            null
        }
    }

    private fun lookupRemoveMethod(): Method? {
        return try {
            DoubleReflectHelper.getDeclaredMethodCompat(
                Choreographer::class.java,
                "removeCallbacksInternal",
                Int::class.javaPrimitiveType,
                Any::class.java,
                Any::class.java
            )
        } catch (throwable: Throwable) {
            enabled = false
            null
        }
    }

    private fun getPostCallbackMethod(): Method? = postMethodLazy.value

    private fun postToChoreographer(
        choreographer: Choreographer,
        action: Any?,
        token: Any?,
        delayMillis: Long
    ): Boolean {
        // The first call here triggers the lazy lookup, which may itself set enabled to false.
        if (!enabled || getPostCallbackMethod() == null) {
            return false
        }
        try {
            // The arguments match postCallbackDelayedInternal(int, Object, Object, long): queue
            // index, action, token, delay.
            getPostCallbackMethod()?.invoke(choreographer, asyncMessageType, action, token, delayMillis)
        } catch (ignored: Exception) {
            // A failing invoke disables all future posts, and this call then reports false.
            enabled = false
        }
        // This is true only when the invoke completed and posting is still enabled.
        return enabled
    }

    @RequiresApi
    fun postCommit(
        choreographer: Choreographer,
        action: Runnable,
        delayMillis: Long
    ): Boolean {
        return postToChoreographer(choreographer, action, null, delayMillis)
    }
}
