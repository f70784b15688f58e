/*
 * Logging contract with one method per severity; errorWithCause also carries a Throwable.
 */
package com.lorvodex.smarttracking.logging;

public interface AgentLog {

    void warn(String text);

    void errorWithCause(String text, Throwable cause);

    void debug(String text);

    void error(String text);

    void verbose(String text);

    void info(String text);
}
