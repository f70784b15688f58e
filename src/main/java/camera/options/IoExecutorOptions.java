/*
 * Static helpers read the IO executor option from the IoConfig passed as $this.
 */
package camera.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.internal.IoConfig;

import java.util.concurrent.Executor;

public final class IoExecutorOptions {
    @NonNull
    public static Executor getIoExecutor(IoConfig $this) {
        return $this.retrieveOption(IoConfig.OPTION_IO_EXECUTOR);
    }

    @Nullable
    public static Executor getIoExecutorOrDefault(IoConfig $this, @Nullable Executor valueIfMissing) {
        // When the option is absent, the caller's valueIfMissing comes back, and that value may be
        // null.
        return $this.retrieveOption(IoConfig.OPTION_IO_EXECUTOR, valueIfMissing);
    }
}
