/*
 * Writes agent log messages through TLogger with one fixed prefix. A message is dropped when its
 * severity needs a higher level than the one set.
 */
package com.lorvodex.smarttracking.logging;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.tracker.base.TLogger;

public class AndroidAgentLog implements AgentLog {

    // Higher values let more verbose messages through.
    public int level = 3;

    @Override
    public void warn(String text) {
        // A true result means PatchProxy handled the call, so nothing is logged here.
        if (PatchProxy.proxyVoid1Para(text, this, AndroidAgentLog.class, 52409)) {
            return;
        }
        // Thresholds are 1 for error and errorWithCause, 2 for warn, 3 for info, 4 for verbose and
        // 5 for debug. With the default level 3, error, warn and info pass, while verbose and
        // debug are dropped.
        if (level >= 2) {
            TLogger.warn("埋点日志::", text);
        }
    }

    @Override
    public void errorWithCause(String text, Throwable cause) {
        if (PatchProxy.proxyVoid2Para(text, cause, this, AndroidAgentLog.class, 52416)) {
            return;
        }
        if (level >= 1) {
            // The Throwable is handed to TLogger together with the text.
            TLogger.errorWithMessage("埋点日志::", text, cause);
        }
    }

    @Override
    public void debug(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, AndroidAgentLog.class, 52401)) {
            return;
        }
        if (level >= 5) {
            TLogger.debug("埋点日志::", text);
        }
    }

    @Override
    public void error(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, AndroidAgentLog.class, 52412)) {
            return;
        }
        if (level >= 1) {
            TLogger.error("埋点日志::", text);
        }
    }

    @Override
    public void verbose(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, AndroidAgentLog.class, 52404)) {
            return;
        }
        if (level >= 4) {
            // Verbose messages that pass the level-4 check are written through TLogger.warn, so
            // they appear at warn severity.
            TLogger.warn("埋点日志::", text);
        }
    }

    @Override
    public void info(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, AndroidAgentLog.class, 52406)) {
            return;
        }
        if (level >= 3) {
            TLogger.info("埋点日志::", text);
        }
    }
}
