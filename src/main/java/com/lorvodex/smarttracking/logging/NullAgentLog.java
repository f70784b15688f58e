/*
 * Logger whose every method ignores its arguments and returns at once. DefaultAgentLog starts with
 * it as its delegate, so logging calls do nothing before setup.
 */
package com.lorvodex.smarttracking.logging;

public class NullAgentLog implements AgentLog {

    @Override
    public void warn(String text) {

    }

    @Override
    public void errorWithCause(String text, Throwable cause) {

    }

    @Override
    public void debug(String text) {

    }

    @Override
    public void error(String text) {

    }

    @Override
    public void verbose(String text) {

    }

    @Override
    public void info(String text) {

    }
}
