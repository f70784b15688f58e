/*
 * Prints log messages to standard output as a bracketed tag followed by the text. Each severity is
 * filtered against level using the thresholds 1 for errors, 2 for warn, 3 for info, 4 for verbose
 * and 5 for debug.
 */
package com.lorvodex.smarttracking.logging;

import com.lorvodex.robust.PatchProxy;

public class ConsoleAgentLog implements AgentLog {

    // Higher values let more verbose messages through.
    public int level = 3;

    @Override
    public void warn(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, ConsoleAgentLog.class, 52430)) {
            return;
        }
        // With the default level 3, this check passes and warnings print.
        if (level >= 2) {
            printLog("WARN", text);
        }
    }

    @Override
    public void errorWithCause(String text, Throwable cause) {
        if (PatchProxy.proxyVoid2Para(text, cause, this, ConsoleAgentLog.class, 52431)) {
            return;
        }
        if (level >= 1) {
            // A space and cause.getMessage() are appended to the text. A null cause throws
            // NullPointerException here, and a null message is printed as the word null.
            printLog("ERROR", text + " " + cause.getMessage());
        }
    }

    @Override
    public void debug(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, ConsoleAgentLog.class, 52427)) {
            return;
        }
        if (level >= 5) {
            printLog("DEBUG", text);
        }
    }

    @Override
    public void error(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, ConsoleAgentLog.class, 52432)) {
            return;
        }
        if (level >= 1) {
            printLog("ERROR", text);
        }
    }

    @Override
    public void verbose(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, ConsoleAgentLog.class, 52428)) {
            return;
        }
        // Needs level 4 or higher, so at the default level 3 verbose output is suppressed.
        if (level >= 4) {
            printLog("VERBOSE", text);
        }
    }

    @Override
    public void info(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, ConsoleAgentLog.class, 52429)) {
            return;
        }
        if (level >= 3) {
            printLog("INFO", text);
        }
    }


    /**
     * Static, so callers need no instance. For example, printLog("INFO", "ready") prints [INFO]
     * ready.
     */
    public static void printLog(String tag, String text) {
        // The instance argument is null because the method is static.
        if (PatchProxy.proxyVoid2Para(tag, text, null, ConsoleAgentLog.class, 52434)) {
            return;
        }
        System.out.println("[" + tag + "] " + text);

    }
}
