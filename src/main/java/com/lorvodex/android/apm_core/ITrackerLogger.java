/*
 * Interface for sending the tracker's log messages and errors, each tagged with a name, to an
 * outside logger.
 */
package com.lorvodex.android.apm_core;

/**
 * <p>  日志接口，外部系统通过实现该接口，最终可以将本系统产生的日志输出到外部系统一并打印
 */
public interface ITrackerLogger {

    void log(String msg, String name);

    void logError(String msg, String name, Throwable throwable);
}
