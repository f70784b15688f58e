/*
 * Finds the name of the running process by matching its pid against ActivityManager's list of
 * running app processes, and caches the first match in a public static field.
 * getCurrentProcessName delegates with a null context, which falls back to the shared utils
 * context.
 */
package com.lorvodex.utils.core;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;

import java.util.List;

public class ProcessUtils {

    /**
     * Cache for the resolved name, where empty means not yet resolved, so the lookup repeats on
     * each call until a match is stored.
     */
    public static String processName = "";

    public ProcessUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取当前进程号对应的进程名，结果会被缓存
     */
    @Nullable
    public static String getProcessName(@Nullable Context context) {

        PatchProxyResult result = PatchProxy.proxy1Para(context, null, ProcessUtils.class, 31734);
        if (result.isSupported) {
            return (String) result.result;
        }

        if (processName.isEmpty()) {

            Context ctx = context != null ? context : XYUtilsCenter.getContext();

            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            // A null or empty list returns null and caches nothing, while a non-empty list with no
            // pid match leaves the cache empty and returns the empty string.
            if (processInfoList != null && processInfoList.size() != 0) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
                    if (process.pid == pid && process.processName != null) {
                        processName = process.processName;
                        break;
                    }
                }
            } else {
                return null;
            }
        }

        return processName;
    }


    /**
     * 获取当前进程名
     */
    @Nullable
    public static String getCurrentProcessName() {
        return getProcessName(null);
    }

}
