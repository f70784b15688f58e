/*
 * Forwards log calls to a replaceable logger and uses the tag XY_Robust when none is given. It
 * also keeps a running text record of handling steps, which getRecordStr returns.
 */
package com.lorvodex.robust.utils

import kotlin.jvm.JvmStatic

public object LogUtils {
    public const val XY_ROBUST_TAG: String = "XY_Robust"

    /**
     * Assigning another Logger redirects every later log and report call.
     */
    public var logger: Logger = DefaultLogger

    /**
     * Starts with "begin..." and a newline, and nothing here ever clears it.
     */
    private val recordHandleStep: StringBuffer = StringBuffer("begin...").append("\n")

    // Records a handling step; the record stops growing past 5120 characters.
    @JvmStatic
    public fun addAStep(msg: String) {
        // The length is checked before appending, so one long message can push the record past
        // 5120.
        if (recordHandleStep.length <= 5120) {
            recordHandleStep.append(msg).append("\n")
        }

        logger.d("XY_Robust", "step: " + msg)
    }

    @JvmStatic
    public fun logD(msg: String) {
        logD("XY_Robust", msg)
    }

    @JvmStatic
    public fun logE(msg: String) {
        logE("XY_Robust", msg)
    }

    @JvmStatic
    public fun logD(tag: String, msg: String) {
        logger.d(tag, msg)
    }

    @JvmStatic
    public fun logE(msg: String, e: Throwable) {
        logE("XY_Robust", msg, e)
    }

    @JvmStatic
    public fun logE(tag: String, msg: String) {
        logger.e(tag, msg)
    }

    @JvmStatic
    public fun logE(tag: String, msg: String, e: Throwable) {
        logger.e(tag, msg, e)
    }

    @JvmStatic
    public fun getRecordStr(): String {
        return recordHandleStep.toString()
    }

    @JvmStatic
    public fun reportExc(key: String, msg: String, e: Throwable?) {
        // With DefaultLogger this does nothing, because report keeps its empty body.
        logger.report(key, msg, e)
    }
}
