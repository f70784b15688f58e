/*
 * Bridges SplitLog.Logger calls onto PetalLog. Each override builds a message string, then passes
 * PetalLog.logWith a block that sets the level, main tag, tag and message on the logger being
 * configured, plus the throwable for the three throwable-taking methods. The five format-based
 * methods expand format with params only when params is non-empty, while the throwable methods
 * take a ready-made message. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.lorvodex.petal.pluginmanager.log.petal

import android.util.Log
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.SplitLog

class PetalSplitLoggerAdaptor : SplitLog.Logger {

    override fun logVerbose(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any) {
        // With no params the format is logged verbatim, so a literal such as "50%" never reaches
        // String.format; with format "%s=%d" and params ["x", 3] the message becomes "x=3",
        // formatted in the default locale.
        val msg = if (params.isNotEmpty()) {
            String.format(format, *params)
        } else {
            format
        };
        PetalLog.logWith({
            level = PetalLogTag.PetalLogLevel.PETAL_INFO
            this.mainTag = mainTag
            // The non-null assertion throws NullPointerException for a null tag when this block
            // runs; every method below does the same.
            this.tag = tag!!
            this.msg = msg
        })
    }

    override fun logDebug(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any) {
        val msg = if (params.isNotEmpty()) {
            String.format(format, *params)
        } else {
            format
        };
        PetalLog.logWith({
            level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
            this.mainTag = mainTag
            this.tag = tag!!
            this.msg = msg
        })

    }

    override fun logInfo(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any) {
        val msg = if (params.isNotEmpty()) {
            String.format(format, *params)
        } else {
            format
        };
        PetalLog.logWith({
            level = PetalLogTag.PetalLogLevel.PETAL_INFO
            this.mainTag = mainTag
            this.tag = tag!!
            this.msg = msg
        })

    }

    override fun logWarn(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any) {
        val msg = if (params.isNotEmpty()) {
            String.format(format, *params)
        } else {
            format
        };
        PetalLog.logWith({
            level = PetalLogTag.PetalLogLevel.PETAL_WARN
            this.mainTag = mainTag
            this.tag = tag!!
            this.msg = msg
        })

    }

    override fun logError(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, format: String, vararg params: Any) {
        val msg = if (params.isNotEmpty()) {
            String.format(format, *params)
        } else {
            format
        };
        PetalLog.logWith({
            level = PetalLogTag.PetalLogLevel.PETAL_ERROR
            this.mainTag = mainTag
            this.tag = tag!!
            this.msg = msg
        })

    }

    override fun printErrStackTrace(
        mainTag: PetalLogTag.PetalLogMainTag,
        tag: String?,
        tr: Throwable?,
        format: String?,
        vararg params: Any
    ) {
        // A null format is accepted only when params is empty, where it becomes an empty string;
        // with params the assertion throws. The stack trace text of tr follows after two spaces,
        // e.g. "load failed  java.io.IOException: ...".
        val msg = (if (params.isNotEmpty()) {
            String.format(format!!, *params)
        } else {
            format ?: ""
        }) +
                "  " + Log.getStackTraceString(tr)


        PetalLog.logWith({
            level = PetalLogTag.PetalLogLevel.PETAL_ERROR
            this.mainTag = mainTag
            this.tag = tag!!
            this.msg = msg
            // The throwable is set on the logger as well, on top of its stack trace being embedded
            // in the message text.
            this.throwable = tr
        })

    }

    override fun logWarnThrowable(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, msg: String?, throwable: Throwable?) {
        PetalLog.logWith({
            level = PetalLogTag.PetalLogLevel.PETAL_WARN
            this.mainTag = mainTag
            this.tag = tag!!
            // A null msg is logged as an empty string, and the throwable is passed through
            // unchanged, null included.
            this.msg = msg ?: ""
            this.throwable = throwable
        })

    }

    override fun logErrorThrowable(mainTag: PetalLogTag.PetalLogMainTag, tag: String?, msg: String?, throwable: Throwable?) {
        PetalLog.logWith({
            level = PetalLogTag.PetalLogLevel.PETAL_ERROR
            this.mainTag = mainTag
            this.tag = tag!!
            this.msg = msg ?: ""
            this.throwable = throwable
        })

    }
}
