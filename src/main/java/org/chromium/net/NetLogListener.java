package org.chromium.net;

/**
 * Being a class rather than an interface, it takes up the subclass's only superclass.
 */
public abstract class NetLogListener {
    /**
     * Receives each log line.
     */
    public abstract void onLogEvent(String logEvent);
}
