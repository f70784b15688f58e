/*
 * Forwards each log call to a replaceable delegate while holding this object's monitor, so calls
 * from different threads reach the delegate one at a time. It starts with a NullAgentLog, which
 * means all output is discarded until delegate is pointed at a real logger.
 */
package com.lorvodex.smarttracking.logging;

import com.lorvodex.robust.PatchProxy;

public class DefaultAgentLog implements AgentLog {

    /**
     * Public and swappable. Assigning it does not take the monitor, and a null value makes every
     * logging call throw NullPointerException.
     */
    public AgentLog delegate;

    public DefaultAgentLog() {
        delegate = new NullAgentLog();
    }

    @Override
    public void warn(String text) {
        // When PatchProxy reports the call handled, the delegate is skipped and no lock is taken.
        if (PatchProxy.proxyVoid1Para(text, this, DefaultAgentLog.class, 52459)) {
            return;
        }
        // Holding the lock for the whole delegate call means a slow delegate blocks every other
        // thread that logs through this instance.
        synchronized (this) {
            delegate.warn(text);
        }
    }

    @Override
    public void errorWithCause(String text, Throwable cause) {
        if (PatchProxy.proxyVoid2Para(text, cause, this, DefaultAgentLog.class, 52462)) {
            return;
        }
        synchronized (this) {
            delegate.errorWithCause(text, cause);
        }
    }

    @Override
    public void debug(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, DefaultAgentLog.class, 52456)) {
            return;
        }
        synchronized (this) {
            delegate.debug(text);
        }
    }

    @Override
    public void error(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, DefaultAgentLog.class, 52460)) {
            return;
        }
        synchronized (this) {
            delegate.error(text);
        }
    }

    @Override
    public void verbose(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, DefaultAgentLog.class, 52458)) {
            return;
        }
        synchronized (this) {
            delegate.verbose(text);
        }
    }

    @Override
    public void info(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, DefaultAgentLog.class, 52457)) {
            return;
        }
        synchronized (this) {
            delegate.info(text);
        }
    }
}
