/*
 * Both static hooks take a MenuProvider and a Menu and return without touching either.
 */
package compat.bridge;

import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

public final class MenuProviderHooks {
    public static void onCreateMenu(MenuProvider menuProvider, @NonNull Menu menu) {
        // 空方法体
    }

    public static void onPrepareMenu(MenuProvider menuProvider, @NonNull Menu menu) {
        // 空方法体
    }
}
