/*
 * Static helpers read the use case event callback option from the UseCaseEventConfig passed as
 * $this.
 */
package camera.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.UseCase;
import androidx.camera.core.internal.UseCaseEventConfig;

public final class UseCaseEventOptions {
    @NonNull
    public static UseCase.EventCallback getUseCaseEventCallback(UseCaseEventConfig $this) {
        return $this.retrieveOption(UseCaseEventConfig.OPTION_USE_CASE_EVENT_CALLBACK);
    }

    @Nullable
    public static UseCase.EventCallback getUseCaseEventCallbackOrDefault(UseCaseEventConfig $this, @Nullable UseCase.EventCallback valueIfMissing) {
        // Passing null as valueIfMissing lets a caller treat an unset callback as null instead of
        // supplying a replacement.
        return $this.retrieveOption(UseCaseEventConfig.OPTION_USE_CASE_EVENT_CALLBACK, valueIfMissing);
    }
}
