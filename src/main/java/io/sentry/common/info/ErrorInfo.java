/*
 * Holds one failure's error details (message, type, mode, register dump, Java traces and stack
 * lines) on top of the inherited thread data.
 */
package io.sentry.common.info;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ErrorInfo extends ThreadInfo {
    public String errorMessage;
    public String errorMode;
    public String errorType;
    public String javaTraces;
    public String longErrorMessage;
    public String regs;
    public List<String> stack;
}
