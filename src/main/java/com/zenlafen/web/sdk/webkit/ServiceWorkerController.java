package com.zenlafen.web.sdk.webkit;

import android.os.Build;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.R1SdkManager;
import com.zenlafen.web.sdk.webkit.proxy.SystemServiceWorkerController;

/**
 * 提供 service worker 相关的接口集合
 * setServiceWorkerClient 设置service worker的回调
 * getServiceWorkerWebSettings 获取service worker 相关的配置项
 */
public abstract class ServiceWorkerController {
    /**
     * 获取实例 for system <br>
     * 使用 R1 内核或系统版本低于 N 时返回 null
     */
    @Nullable
    public static ServiceWorkerController getInstance() {
        // R1 exposes no service worker controller, so callers must handle null.
        if(R1SdkManager.canUseR1()){
            return null;
        }

        // The system service worker API needs API 24 (N), so older devices also get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new SystemServiceWorkerController();
        }
        return null;
    }

    /**
     * 设置service worker的回调，用来设置service worker的网络层处理
     */
    public abstract void setServiceWorkerClient(@Nullable ServiceWorkerClient serviceWorkerClient);

    /**
     * 获取service worker 相关的配置项
     */
    @Nullable
    public abstract ServiceWorkerWebSettings getServiceWorkerWebSettings();

}
