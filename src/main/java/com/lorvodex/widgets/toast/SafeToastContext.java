package com.lorvodex.widgets.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

import com.lorvodex.xhs.log.XHSLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Context handed to a system toast's window: its WindowManager drops the BadTokenException that
 * adding the toast window throws once the window token is gone, so the toast is lost instead of
 * the app.
 */
public class SafeToastContext extends ContextWrapper {

    public SafeToastContext(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        return new SafeToastContext(getBaseContext().getApplicationContext());
    }

    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (!Context.WINDOW_SERVICE.equals(name) || !(service instanceof WindowManager)) {
            return service;
        }
        return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class},
                (proxy, method, args) -> {
                    try {
                        return method.invoke(service, args);
                    } catch (InvocationTargetException e) {
                        if ("addView".equals(method.getName()) && e.getCause() instanceof WindowManager.BadTokenException) {
                            XHSLog.errorAppLogWithThrowable("ToastUtils", "toast window token is gone", e.getCause());
                            return null;
                        }
                        throw e.getCause();
                    }
                });
    }
}
