/*
 * Times each message on one Looper by installing a wrapping Printer as its message logger.
 * LooperPrinter forwards every line to the previous printer, then sends '>' lines to dispatchStart
 * and '<' lines to dispatchEnd. Those two time the gap, warn at 50 ms or more, and notify every
 * registered DispatchListener. As an idle handler, the monitor re-checks about once a minute that
 * its printer is still installed and rewraps if needed. onRelease undoes both hooks; listeners and
 * the reflection-failure flag are shared by all instances.
 */
package com.qualenex.common.matrix.core

import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock
import android.util.Printer
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @purpose : Looper monitor (for printing info of message dispatch)
 */
class LooperMonitor(targetLooper: Looper) : MessageQueue.IdleHandler {
    /**
     * Printer this monitor installed; resetPrinter compares the Looper's logger against it, and
     * onRelease restores its origin.
     */
    private var printer: LooperPrinter? = null
    private var messageStartTime: Long = 0 // nanoseconds

    /**
     * Uptime in ms of the last printer check; starting at 0, the first idle callback checks at
     * once after a minute of uptime.
     */
    private var lastCheckPrinterTime: Long = 0
    var looper: Looper? = null
        private set

    interface DispatchListener {
        fun onMessageStart(logStr: String, messageStartTime: Long)
        fun onMessageEnd(logStr: String, time: Long)
    }

    /**
     * Wraps the previous logger so it still receives every line; origin is null when none was set
     * or the field could not be read.
     */
    inner class LooperPrinter(
        val origin: Printer?) : Printer {
        private var isValid = false
        private var hasChecked = false

        override fun println(x: String) {
            if (PatchProxy.proxyVoid1Para(x, this, LooperPrinter::class.java, 6950)) {
                return
            }
            origin?.let {
                it.println(x)
                if (it === this) {
                    throw RuntimeException("$TAG origin == this")
                }
            }
            // The format is judged once, from the first line seen: if it does not begin with '>'
            // or '<', this printer only forwards from then on and never dispatches.
            if (!hasChecked) {
                val isValid = x[0] == '>' || x[0] == '<'
                this.isValid = isValid
                hasChecked = true
                if (!this.isValid) {
                    XHSLog.errorAppLog(TAG, "[println] Printer is inValid! x:$x")
                }
            }
            if (isValid) {
                dispatch(x[0] == '>', x)
            }
        }
    }

    /**
     * 绑定的looper
     *
     * @param targetLooper
     */
    init {
        // Order matters: looper must be set before resetPrinter, which returns early while it is
        // null.
        this.looper = targetLooper
        resetPrinter()
        addIdleHandler(targetLooper)
    }

    @Synchronized
    private fun addIdleHandler(looper: Looper) {
        if (PatchProxy.proxyVoid1Para(looper, this, LooperMonitor::class.java, 6973)) {
            return
        }
        looper.queue.addIdleHandler(this)
    }

    private fun dispatch(start: Boolean, log: String) {
        if (PatchProxy.proxyVoid2Para(
                start,
                log,
                this,
                LooperMonitor::class.java,
                6974
            )
        ) {
            return
        }
        if (start) {
            dispatchStart(log)
        } else {
            dispatchEnd(log)
        }
    }

    private fun dispatchEnd(log: String) {
        if (PatchProxy.proxyVoid1Para(log, this, LooperMonitor::class.java, 6976)) {
            return
        }
        // Relies on dispatchStart having stored messageStartTime for the same message, since the
        // Looper's start and end lines alternate on its thread.
        val duration = System.nanoTime() - messageStartTime

        // The threshold is 50,000,000 ns; for example, a 73,400,000 ns message logs duration=73
        // after the two divisions by 1000.
        if (duration >= DEFAULT_EVIL_METHOD_THRESHOLD_NS) {
            XHSLog.warnAppLog(TAG, "耗时检测超时!!! duration=" + duration / 1000 / 1000 + " 日志: " + log)
        }
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                // A throwing listener is logged and the rest still run, so no exception escapes
                // into the Looper's dispatch.
                try {
                    listener.onMessageEnd(log, duration)
                } catch (t: Throwable) {
                    XHSLog.errorAppLog(TAG, "listener onMessageEnd error: " + t.message)
                }
            }
        }
    }

    private fun dispatchStart(logStr: String) {
        if (PatchProxy.proxyVoid1Para(logStr, this, LooperMonitor::class.java, 6975)) {
            return
        }
        messageStartTime = System.nanoTime()
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                try {
                    listener.onMessageStart(logStr, messageStartTime)
                } catch (t: Throwable) {
                    XHSLog.errorAppLog(TAG, "listener onMessageStart error: " + t.message)
                }
            }
        }
    }

    @Synchronized
    private fun removeIdleHandler(looper: Looper) {
        if (PatchProxy.proxyVoid1Para(looper, this, LooperMonitor::class.java, 6972)) {
            return
        }
        looper.queue.removeIdleHandler(this)
    }

    @Synchronized
    private fun resetPrinter() {
        if (PatchProxy.proxyVoid0Para(this, LooperMonitor::class.java, 6970)) {
            return
        }
        // After onRelease the looper is null, so a late idle callback does nothing.
        val looper = looper ?: return
        var originPrinter: Printer? = null
        try {
            // Once reflection has failed for any instance, later calls skip it. originPrinter then
            // stays null, so a fresh printer is installed without chaining to the existing one.
            if (!isReflectLoggingError) {
                val field = Looper::class.java.getDeclaredField("mLogging").apply { isAccessible = true }
                originPrinter = field.get(looper) as? Printer
                if (originPrinter == printer && printer != null) {
                    return
                }
                // Same class name but a different object suggests another copy of this monitor,
                // such as one from another classloader, already wraps the Looper, so wrapping
                // again is skipped.
                if (null != originPrinter && null != printer && originPrinter.javaClass.name == printer?.javaClass?.name) {
                    XHSLog.warnAppLog(
                            TAG, "LooperPrinter might be loaded by different classloader" +
                            ", my = " + printer?.javaClass?.classLoader +
                            ", other = " + originPrinter.javaClass.classLoader)
                    return
                }
            }
        } catch (e: ReflectiveOperationException) {
            handleReflectLoggingError(e)
        } catch (e: SecurityException) {
            handleReflectLoggingError(e)
        } catch (e: RuntimeException) {
            handleReflectLoggingError(e)
        }
        printer?.let { printer ->
            XHSLog.warnAppLog(TAG, "maybe thread:" + looper.thread.name + " printer: " + printer + " was replace other:" + originPrinter)
        }
        // The new printer chains to whatever logger was found, so that logger keeps receiving
        // lines.
        printer = LooperPrinter(originPrinter)
        looper.setMessageLogging(printer)
        originPrinter?.let {
            XHSLog.infoAppLog(
                    TAG,
                    "reset printer, originPrinter:" + originPrinter + "in: " + looper.thread.name
            )
        }
    }

    @Synchronized
    fun onRelease() {
        if (PatchProxy.proxyVoid0Para(this, LooperMonitor::class.java, 6968)) {
            return
        }
        val printer = printer ?: return
        val looper = looper ?: return
        XHSLog.verboseAppLog(
            TAG,
            "[onRelease]: " + looper.thread.name + " origin printer:" + printer.origin
        )
        // Puts back the logger wrapped at the last reset, then clears state so later resetPrinter
        // and onRelease calls return early.
        looper.setMessageLogging(printer.origin)
        removeIdleHandler(looper)
        this.looper = null
        this.printer = null
    }

    override fun queueIdle(): Boolean {
        val proxy = PatchProxy.proxy0Para(this, LooperMonitor::class.java, 6966)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // For example, a check at 10,000 ms uptime means the next one runs at the first idle
        // moment at or after 70,000 ms.
        if (SystemClock.uptimeMillis() - lastCheckPrinterTime >= CHECK_TIME) {
            resetPrinter()
            lastCheckPrinterTime = SystemClock.uptimeMillis()
        }
        // Returning true keeps this idle handler registered for later idle periods.
        return true
    }

    companion object {
        private const val TAG = "dian-LooperMonitor"

        // 50ms 检测出的耗时算法耗时，包括本身算法耗时
        private const val DEFAULT_EVIL_METHOD_THRESHOLD_NS = 50000000L

        private const val CHECK_TIME = 60 * 1000L
        /**
         * Kept in the companion, so one reflection failure disables the reflective read for every
         * monitor.
         */
        private var isReflectLoggingError = false
        /**
         * Copy-on-write list: dispatch iterates a snapshot, so listeners may be added or removed
         * from other threads mid-dispatch.
         */
        private val listeners = CopyOnWriteArrayList<DispatchListener>()
        private fun handleReflectLoggingError(e: Throwable) {
            if (PatchProxy.proxyVoid1Para(e, this, Companion::class.java, 6927)) {
                return
            }
            isReflectLoggingError = true
            XHSLog.errorAppLog(TAG, "[resetPrinter] reflect mLogging failed: " + e.message)
        }

        @JvmStatic
        fun addListener(listener: DispatchListener?) {
            if (PatchProxy.proxyVoid1Para(
                    listener,
                    this,
                    Companion::class.java,
                    6925
                )
            ) {
                return
            }
            if (listener != null) {
                // Duplicates and null are ignored, so each listener is called once per event.
                if (!listeners.contains(listener)) {
                    listeners.add(listener)
                }
            }
        }

        @JvmStatic
        fun removeListener(listener: DispatchListener?) {
            if (PatchProxy.proxyVoid1Para(
                    listener,
                    this,
                    Companion::class.java,
                    6926
                )
            ) {
                return
            }
            if (listener == null) {
                return
            }
            listeners.remove(listener)
        }
    }
}
