/*
 * Static helpers read the target class and target name options from the TargetConfig passed as
 * $this. Each option has a strict form and a form that falls back to a caller value.
 */
package camera.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.internal.TargetConfig;

public final class TargetOptions<T> {
    @NonNull
    public static  Class getTargetClass(TargetConfig $this) {
        // The strict forms pass only the option key, so no fallback value applies.
        return $this.retrieveOption(TargetConfig.OPTION_TARGET_CLASS);
    }

    @Nullable
    public static Class getTargetClassOrDefault(TargetConfig $this, @Nullable Class valueIfMissing) {
        return $this.retrieveOption(TargetConfig.OPTION_TARGET_CLASS, valueIfMissing);
    }

    @NonNull
    public static String getTargetName(TargetConfig $this) {
        return $this.retrieveOption(TargetConfig.OPTION_TARGET_NAME);
    }

    @Nullable
    public static String getTargetNameOrDefault(TargetConfig $this, @Nullable String valueIfMissing) {
        // A missing name yields valueIfMissing, even when that value is null.
        return $this.retrieveOption(TargetConfig.OPTION_TARGET_NAME, valueIfMissing);
    }
}
