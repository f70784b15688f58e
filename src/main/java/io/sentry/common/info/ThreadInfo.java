package io.sentry.common.info;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The thread an error happened on and its stack frames.
 */
@Keep
public class ThreadInfo {
    public String threadName;
    public long threadId;
    public List<BackTrace> backtrace;
}
