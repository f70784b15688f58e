package com.lorvodex.tiny.internal;

import android.app.AppOpsManager;

public class AppOpsRegistry {
    public static ResolvedConstructor<AppOpsManager> appOpsHolder;
    public static FieldAccessor<Object> objectHolder;

    static {
        ReflectiveInjector.injectStaticFields(AppOpsRegistry.class, AppOpsManager.class);
    }

}
