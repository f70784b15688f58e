/*
 * Base for services whose lifecycle callbacks each run PatchProxy first. When a void callback gets
 * true from it, the callback returns without calling the Service default; otherwise it falls
 * through to super. Subclasses that override these methods and call super keep this check.
 */
package com.lorvodex.service.plugin.remote;

import android.app.Service;
import android.content.Intent;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 运行在独立进程中的 Service 基类，生命周期回调均可被热修复拦截。
 */
public abstract class RemoteProcessService extends Service {

    @Override
    public boolean onUnbind(Intent intent) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(intent,this,RemoteProcessService.class,27880);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Android calls onRebind on later binds only when onUnbind returned true; the Service
        // default returns false.
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        if (PatchProxy.proxyVoid0Para(this,RemoteProcessService.class,27879)) {
            return;
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxyVoid0Para(this,RemoteProcessService.class,27882)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        if (PatchProxy.proxyVoid1Para(intent,this,RemoteProcessService.class,27881)) {
            return;
        }
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (PatchProxy.proxyVoid1Para(rootIntent,this,RemoteProcessService.class,27883)) {
            return;
        }
        super.onTaskRemoved(rootIntent);
    }
}
