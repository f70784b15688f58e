package com.tencent.mars;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the Mars network stack (a native engine no registry serves): it records that it was
 * set up and runs nothing.
 */
public class Mars {
    private static volatile boolean created;

    public static void init(Context context, Handler handler) {
    }

    public static void onCreate(boolean isFirstStartup) {
        created = true;
    }

    public static boolean isCreated() {
        return created;
    }
}
