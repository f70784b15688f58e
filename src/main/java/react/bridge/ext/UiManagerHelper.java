/*
 * Resolves no view for any tag: the manager and tag are ignored, and the method always returns
 * null.
 */
package react.bridge.ext;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.UIManager;

public final class UiManagerHelper {
    public static @Nullable View resolveView(UIManager manager, int reactTag) {
        return null;
    }
}
