/*
 * Error type, message and frame list of one event as copied by EventInfoReadonly.create; backtrace
 * stays null when the source event had none.
 */
package io.sentry.common.info.readonly;

import java.util.List;

public class ErrorInfoReadonly {
    public String errorType;
    public String errorMessage;
    public List<BackTraceReadonly> backtrace;
    public List<BackTraceReadonly> getBacktrace(){
        return backtrace;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }
}
