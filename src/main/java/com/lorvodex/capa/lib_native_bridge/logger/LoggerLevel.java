package com.lorvodex.capa.lib_native_bridge.logger;

/** Log level the native side passes to Logger as an int. */
public enum LoggerLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR;

    public static LoggerLevel from(int level) {
        LoggerLevel[] values = values();
        return values[Math.max(0, Math.min(level, values.length - 1))];
    }
}
