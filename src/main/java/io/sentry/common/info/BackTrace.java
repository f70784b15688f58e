package io.sentry.common.info;

import androidx.annotation.Keep;

/**
 * One frame of an error's stack.
 */
@Keep
public class BackTrace {
    public String pc;
    public String module;
    public String fileName;
    public String methodName;
    public String lineNum;
    public boolean isNative;
}
