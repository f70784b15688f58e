/*
 * Builds a map from process name to the service class declared to run in that process, read from
 * the app's own package info, and turns a target process name into an Intent for that service.
 * matchIntent2 fills the map on first use and returns null whenever no intent is needed or none is
 * known.
 */
package com.lorvodex.android.xhscomm.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.lorvodex.android.xhscomm.log.Logger;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.core.ProcessUtils;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 寻找service stubservice相对应关系,初始化所有的进程和servicestub的Map
 */
public class ServiceProcessMatcher {

    /**
     * Keyed by ServiceInfo.processName; when several services share a process, the last one in the
     * services array overwrites the earlier ones.
     */
    public static Map<String, Object> processClasses = new HashMap<>();


    @TryCatchReviewed
    public static void mapServiceProcesses(Context context) {
        if (PatchProxy.proxyVoid1Para(context, null, ServiceProcessMatcher.class, 32019)) {
            return;
        }
        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            ServiceInfo[] serviceInfos = packageInfo.services;
            if (serviceInfos == null || serviceInfos.length == 0) {
                return;
            }

            for (int i = 0; i < serviceInfos.length; i++) {
                //遍历的时候把没有声明的忽略
                try {
                    // Services whose class cannot be loaded are logged and skipped, leaving no
                    // entry for their process.
                    Class clazz = Class.forName(serviceInfos[i].name);
                    processClasses.put(serviceInfos[i].processName, clazz);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    XHSLog.errorAppLogWithThrowable("ServiceProcessMatcher", "ClassNotFoundException error", e);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            XHSLog.errorAppLogWithThrowable("ServiceProcessMatcher", "PackageManager.NameNotFoundException error", e);

        }

    }

    public static Intent matchIntent2(Context context, String resultProName) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(context, resultProName, null, ServiceProcessMatcher.class, 32017);
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        // A target equal to the package name is the default process, so no intent is produced.
        if (context.getPackageName().equals(resultProName)) {
            return null;
        }

        String proName = ProcessUtils.getProcessName(context);
        // Null also when this process's name cannot be read or is already the target.
        if (proName == null || proName.equals(resultProName)) {
            return null;
        }

        Logger.log("StubServiceMatcher-->matchIntent(),resultProName:" + resultProName);
        // If the scan finds no services the map stays empty and each later call scans again.
        // Example: from process com.app, target com.app:push yields an Intent for the class mapped
        // to com.app:push.
        if (processClasses.isEmpty()) {
            mapServiceProcesses(context);
        }

        Object result = processClasses.get(resultProName);
        if (result == null) {
            return null;
        }
        Class resultClass = (Class) result;
        return new Intent(context, resultClass);

    }
}
