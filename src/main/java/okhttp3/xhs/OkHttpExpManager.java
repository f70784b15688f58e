package okhttp3.xhs;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages OkHttp-related experiments, including coalescing close fix.
 */
public class OkHttpExpManager {
    /**
     * Created once when the class loads, so every caller shares this one instance.
     */
    private static final OkHttpExpManager INSTANCE = new OkHttpExpManager();

    // Coalescing close fix state
    private final AtomicBoolean coalescingFixInited = new AtomicBoolean(false);
    /**
     * Volatile so a write from any thread is seen by later readers; starts false, so the fix is
     * off by default.
     */
    private volatile boolean enableCoalescingCloseFix = false;

    private OkHttpExpManager() {
    }

    public static OkHttpExpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Check if the coalescing close fix should be enabled.
     *
     * @return true if coalescing close fix is enabled
     */
    public boolean isCoalescingCloseFixEnabled() {
        return enableCoalescingCloseFix;
    }

}
