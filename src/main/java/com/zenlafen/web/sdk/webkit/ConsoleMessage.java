package com.zenlafen.web.sdk.webkit;

/**
 * A JavaScript console message. MessageLevel declares the platform levels under the same names,
 * so a platform level maps by name.
 */
public interface ConsoleMessage {
    enum MessageLevel {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    MessageLevel messageLevel();

    String message();

    String sourceId();

    int lineNumber();
}
