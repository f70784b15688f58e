/*
 * Static helpers read the background executor option from the ThreadConfig passed as $this. One
 * form is strict and the other falls back to a caller-supplied value.
 */
package camera.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.internal.ThreadConfig;

import java.util.concurrent.Executor;

public final class ThreadExecutorOptions {
    @NonNull
    public static Executor getBackgroundExecutor(ThreadConfig $this) {
        return $this.retrieveOption(ThreadConfig.OPTION_BACKGROUND_EXECUTOR);
    }

    @Nullable
    public static Executor getBackgroundExecutorOrDefault(ThreadConfig $this, @Nullable Executor valueIfMissing) {
        return $this.retrieveOption(ThreadConfig.OPTION_BACKGROUND_EXECUTOR, valueIfMissing);
    }
}
