/*
 * Static relay between message senders and registered callbacks. sendMessage broadcasts to every
 * callback in mCallbacks, while sendModuleInfo goes only to the callback stored under a given
 * integer hash in mCallbackHashMap. Both collections are public, mutable static fields that are
 * used without locking, and callbacks are registered by writing to these fields directly.
 */
package com.facebook.react.infra;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class InfraMessageBridge {

    public static List<InfraMessageCallback> mCallbacks = new ArrayList<>();
    public static Map<Integer, InfraMessageCallback> mCallbackHashMap = new HashMap<>();

    public static void removeCallback(InfraMessageCallback callback) {
        if (mCallbacks != null && mCallbacks.size() > 0) {
            // List.remove drops only the first matching occurrence, so a callback added twice
            // stays registered once.
            mCallbacks.remove(callback);
        }
    }

    public static void removeCallbackByHash(int hash) {
        mCallbackHashMap.remove(hash);
    }

    public static void sendMessage(String message, int num) {
        if (mCallbacks != null && mCallbacks.size() > 0) {
            // Callbacks must not add to or remove from mCallbacks inside onMessage, because the
            // for-each iterator would then throw ConcurrentModificationException.
            for (InfraMessageCallback callback : mCallbacks) {
                callback.onMessage(message, num);
            }
        }
    }

    public static void sendModuleInfo(int hash, String moduleName, String moduleInfo) {
        if (mCallbackHashMap != null) {
            // An unknown hash finds null, and the call then does nothing.
            InfraMessageCallback callback = mCallbackHashMap.get(hash);
            if (callback != null) {
                callback.onModuleInfo(moduleName, moduleInfo);
            }
        }
    }
}
