/*
 * Holds three millisecond settings and one flag behind getters; nothing in this class assigns the
 * fields, so each getter yields Java's default of zero or false.
 */
package okhttp3.internal.connection;

public class CompositeTag {
    private int happyEyeballsDelayMs;
    private int compositeInMs;
    private int compositeConnSingleIpTimeoutMs;
    private boolean v6StackFastFailed;

    public int getCompositeConnSingleIpTimeoutMs() {
        return compositeConnSingleIpTimeoutMs;
    }

    public int getCompositeInMs() {
        return compositeInMs;
    }

    public int getHappyEyeballsDelayMs() {
        return happyEyeballsDelayMs;
    }

    public boolean isV6StackFastFailed() {
        return v6StackFastFailed;
    }
}
