/*
 * Wraps XHSLog for one business tag: each call logs at the APP_LOG business type under a tag from
 * formatTag, and the error variants can also show a long toast. Toasts, debugIfEnabled and
 * errorLazyIfEnabled depend on debugEnabled, which is read once when the companion initializes.
 * Toast text is passed to postToast as a lambda, so it is only built when a toast will actually
 * show. Every method first calls PatchProxy, and a supported or true result returns early, which
 * skips both the log and the toast.
 */
package com.lorvodex.xyspark.utils

import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.midenor.android.dsl.jsengine.log.ThreadUtil

class XYSparkLogWrapper(private val bizTag: String) {

    companion object {

        /**
         * This is evaluated once for the process. Any throwable from XYCanvas leaves it false,
         * which keeps toasts and debug-gated output off.
         */
        private val debugEnabled: Boolean = try {
            XYCanvas.get().isDebug
        } catch (t: Throwable) {
            false
        }

        private val businessType = BusinessType.APP_LOG

        /**
         * Returns msg unchanged unless PatchProxy supplies a result.
         */
        private fun messageOf(msg: String): String {
            val proxyResult = PatchProxy.proxy1Para(msg, null, XYSparkLogWrapper::class.java, 60884)
            if (proxyResult.isSupported) {
                return proxyResult.result as String
            }
            return msg
        }

        /**
         * Toast text joins the parts with no separator: tag "net" and msg "fail" give "netfail".
         */
        private fun concatTagMessage(tag: String, msg: String): String {
            val proxyResult = PatchProxy.proxy2Para(tag, msg, null, XYSparkLogWrapper::class.java, 60886)
            if (proxyResult.isSupported) {
                return proxyResult.result as String
            }
            return tag + msg
        }

        private fun concatTagThrowable(tag: String, t: Throwable): String {
            val proxyResult = PatchProxy.proxy2Para(tag, t, null, XYSparkLogWrapper::class.java, 60887)
            if (proxyResult.isSupported) {
                return proxyResult.result as String
            }
            // Concatenation uses the Throwable's toString(), which is usually its class name
            // followed by its message.
            return tag + t
        }

        private fun concatAll(tag: String, msg: String, t: Throwable): String {
            val proxyResult = PatchProxy.proxy3Para(tag, msg, t, null, XYSparkLogWrapper::class.java, 60890)
            if (proxyResult.isSupported) {
                return proxyResult.result as String
            }
            return tag + msg + t
        }

        private fun describeThrowable(wrapper: XYSparkLogWrapper, t: Throwable): String {
            val proxyResult = PatchProxy.proxy2Para(wrapper, t, null, XYSparkLogWrapper::class.java, 60883)
            if (proxyResult.isSupported) {
                return proxyResult.result as String
            }
            // The message can be null, and string concatenation then prints it as "null", giving
            // "XYSparknull" for bizTag "XYSpark".
            return wrapper.bizTag + t.message
        }

        private fun formatThrowable(wrapper: XYSparkLogWrapper, t: Throwable): String {
            val proxyResult = PatchProxy.proxy2Para(wrapper, t, null, XYSparkLogWrapper::class.java, 60882)
            if (proxyResult.isSupported) {
                return proxyResult.result as String
            }
            // Gives the same result as describeThrowable: bizTag followed by the throwable's
            // message.
            return wrapper.bizTag + t.message
        }

        // Debug builds only: shows a non-blank message as a long toast on the main thread.
        fun postToast(msg: () -> String) {
            if (PatchProxy.proxyVoid1Para(msg, this, Companion::class.java, 60824)) {
                return
            }
            // Returning here means msg is never invoked in non-debug builds.
            if (!debugEnabled) return
            val text = msg()
            // A message that is empty or only whitespace shows no toast.
            if (TextUtils.isEmpty(text.trim())) return
            // Calls from a background thread are posted to the UI thread with zero delay, and the
            // toast is shown from there.
            val isMain = Looper.myLooper() == Looper.getMainLooper()
            if (!isMain) {
                ThreadUtil.postToUiThread({ showToast(text) }, 0L)
            } else {
                Toast.makeText(XYUtilsCenter.getContext(), text, Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Does the same work as the main-thread branch of postToast, for the case where the toast
         * was posted from another thread.
         */
        private fun showToast(message: String) {
            if (PatchProxy.proxyVoid1Para(message, null, Companion::class.java, 60826)) {
                return
            }
            Toast.makeText(XYUtilsCenter.getContext(), message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * With bizTag "XYSpark", an empty tag gives "XYSpark" and "net" gives "XYSpark-net". The
     * default-tag methods rely on the empty default.
     */
    fun formatTag(tag: String = ""): String {
        val proxyResult = PatchProxy.proxy1Para(tag, this, XYSparkLogWrapper::class.java, 60840)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return if (TextUtils.isEmpty(tag)) {
            bizTag
        } else {
            "$bizTag-$tag"
        }
    }

    /**
     * msg is only evaluated when debugEnabled is true, whereas debugLazy always evaluates it.
     */
    fun debugIfEnabled(tag: String, msg: () -> String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, this, XYSparkLogWrapper::class.java, 60852)) {
            return
        }
        if (debugEnabled) {
            logDebug(tag, msg())
        }
    }

    fun debugLazy(tag: String, msg: () -> String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, this, XYSparkLogWrapper::class.java, 60849)) {
            return
        }
        val message = msg()
        logDebug(tag, message)
    }

    /**
     * Logs under bizTag alone, because formatTag() is called with its empty default.
     */
    fun logDebugDefaultTag(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, XYSparkLogWrapper::class.java, 60844)) {
            return
        }
        XHSLog.debug(businessType, formatTag(), msg)
    }

    fun logDebug(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, this, XYSparkLogWrapper::class.java, 60843)) {
            return
        }
        XHSLog.debug(businessType, formatTag(tag), msg)
    }

    fun logWarnDefaultTag(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, XYSparkLogWrapper::class.java, 60861)) {
            return
        }
        XHSLog.warn(businessType, formatTag(), msg)
    }

    fun logWarn(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, this, XYSparkLogWrapper::class.java, 60860)) {
            return
        }
        XHSLog.warn(businessType, formatTag(tag), msg)
    }

    fun logInfo(tag: String, msg: String) {
        if (PatchProxy.proxyVoid2Para(tag, msg, this, XYSparkLogWrapper::class.java, 60856)) {
            return
        }
        XHSLog.info(businessType, formatTag(tag), msg)
    }

    /**
     * The toast shows bizTag plus the throwable's message, and the log goes under bizTag alone.
     */
    fun logThrowableDefaultTag(throwable: Throwable, showToast: Boolean = true) {
        if (PatchProxy.proxyVoid2Para(throwable, showToast, this, XYSparkLogWrapper::class.java, 60862)) {
            return
        }
        if (showToast) postToast { formatThrowable(this, throwable) }
        XHSLog.errorThrowable(businessType, formatTag(), throwable)
    }

    /**
     * msg goes only to the log; the toast shows bizTag plus the throwable's message.
     */
    fun logMessageWithThrowable(throwable: Throwable, msg: String, showToast: Boolean = true) {
        if (PatchProxy.proxyVoid3Para(throwable, msg, showToast, this, XYSparkLogWrapper::class.java, 60865)) {
            return
        }
        if (showToast) postToast { describeThrowable(this, throwable) }
        XHSLog.errorWithThrowable(businessType, formatTag(), msg, throwable)
    }

    /**
     * In non-debug builds this does nothing, because postToast and the log are both gated on
     * debugEnabled.
     */
    fun errorLazyIfEnabled(
        tag: String,
        showToast: Boolean = true,
        msg: () -> String
    ) {
        if (PatchProxy.proxyVoid3Para(tag, showToast, msg, this, XYSparkLogWrapper::class.java, 60875)) {
            return
        }
        // With showToast true in a debug build, msg is invoked twice: once for the toast and once
        // for the log.
        if (showToast) postToast(msg)
        if (debugEnabled) {
            XHSLog.error(businessType, formatTag(tag), msg())
        }
    }

    fun logDefaultTagError(msg: String, showToast: Boolean = true) {
        if (PatchProxy.proxyVoid2Para(msg, showToast, this, XYSparkLogWrapper::class.java, 60873)) {
            return
        }
        // The toast shows msg exactly as given.
        if (showToast) postToast { messageOf(msg) }
        XHSLog.error(businessType, formatTag(), msg)
    }

    fun logError(tag: String, msg: String, showToast: Boolean = true) {
        if (PatchProxy.proxyVoid3Para(tag, msg, showToast, this, XYSparkLogWrapper::class.java, 60877)) {
            return
        }
        // The toast shows tag + msg without bizTag, while the log uses the full formatTag(tag).
        if (showToast) postToast { concatTagMessage(tag, msg) }
        XHSLog.error(businessType, formatTag(tag), msg)
    }

    fun logThrowable(tag: String, throwable: Throwable, showToast: Boolean = true) {
        if (PatchProxy.proxyVoid3Para(tag, throwable, showToast, this, XYSparkLogWrapper::class.java, 60880)) {
            return
        }
        // The toast shows the raw tag followed by the throwable's toString().
        if (showToast) postToast { concatTagThrowable(tag, throwable) }
        XHSLog.errorThrowable(businessType, formatTag(tag), throwable)
    }

    fun logErrorWithThrowable(
        tag: String,
        msg: String,
        throwable: Throwable,
        showToast: Boolean = true
    ) {
        if (PatchProxy.proxyVoid4Para(tag, msg, throwable, showToast, this, XYSparkLogWrapper::class.java, 60881)) {
            return
        }
        // The toast text is tag, msg and the throwable's toString() joined with no separators.
        if (showToast) postToast { concatAll(tag, msg, throwable) }
        XHSLog.errorWithThrowable(businessType, formatTag(tag), msg, throwable)
    }
}
