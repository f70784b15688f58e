/*
 * Relays log lines and log-level changes to the LoggerFunc held by NativeBridgeManager, turning
 * the int level into a LoggerLevel with LoggerLevel.from first. Each method can be replaced
 * through PatchProxy, and when no LoggerFunc is set the call is dropped without error.
 */
package com.lorvodex.capa.lib_native_bridge.logger;

import android.util.Log;

import androidx.annotation.Keep;

import com.lorvodex.capa.lib_native_bridge.NativeBridgeManager;
import com.lorvodex.robust.PatchProxy;

@Keep
public class Logger {
    private static final String TAG = "Logger";

    public interface LoggerFunc {
        public void onLog(LoggerLevel level, String tag, String message);
        public void onLevelChanged(LoggerLevel newLevel);
    }

    public void logger(int level, String tag, String message) {
        // The int level is boxed into an Integer so it can be passed alongside the other object
        // arguments.
        if(PatchProxy.proxyVoid3Para(new Integer(level), tag, message, this, Logger.class, 28474)){
            return;
        }
        if (NativeBridgeManager.debugLog) Log.i(TAG, "logger level : " + level + ", tag : " + tag + ", message : " + message);

        LoggerFunc func = NativeBridgeManager.getInstance().getLoggerFunc();
        if (func != null) {
            func.onLog(LoggerLevel.from(level), tag, message);
        }
    }

    public void setLoggerLevel(int level) {
        if(PatchProxy.proxyVoid1Para(new Integer(level), this, Logger.class, 28473)){
            return;
        }
        if (NativeBridgeManager.debugLog) Log.i(TAG, "setLoggerLevel level : " + level);

        // The function is read on each call, so a LoggerFunc set or cleared later takes effect at
        // once.
        LoggerFunc func = NativeBridgeManager.getInstance().getLoggerFunc();
        if (func != null) {
            func.onLevelChanged(LoggerLevel.from(level));
        }
    }

}
