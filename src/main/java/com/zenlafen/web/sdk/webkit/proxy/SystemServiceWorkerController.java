/*
 * Bridges the SDK's ServiceWorkerController onto the platform
 * android.webkit.ServiceWorkerController singleton. Settings are exposed through an adapter over
 * the platform settings object, and a platform client is registered on the same singleton. Below
 * API 24, where the platform controller is unavailable, the settings getter returns null and the
 * client setter returns without effect.
 */
package com.zenlafen.web.sdk.webkit.proxy;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zenlafen.web.sdk.webkit.ServiceWorkerClient;
import com.zenlafen.web.sdk.webkit.ServiceWorkerController;
import com.zenlafen.web.sdk.webkit.ServiceWorkerWebSettings;

public class SystemServiceWorkerController extends ServiceWorkerController {

    @Override
    @Nullable
    public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
        // Older platforms have no service worker controller, so callers must handle a null result.
        if (Build.VERSION.SDK_INT < 24) {
            return null;
        }
        // Obtained on every call, so each call returns a new adapter wrapping the platform
        // settings object fetched here.
        final android.webkit.ServiceWorkerWebSettings serviceWorkerWebSettings = android.webkit.ServiceWorkerController.getInstance().getServiceWorkerWebSettings();
        // Each method forwards to the platform method of the same name; the @RequiresApi marks
        // only inform lint, since the check above already ensures API 24 at runtime.
        return new ServiceWorkerWebSettings() {
            @RequiresApi(api = 24)
            @Override
            public boolean getAllowContentAccess() {
                return serviceWorkerWebSettings.getAllowContentAccess();
            }

            @RequiresApi(api = 24)
            @Override
            public boolean getAllowFileAccess() {
                return serviceWorkerWebSettings.getAllowFileAccess();
            }

            @RequiresApi(api = 24)
            @Override
            public boolean getBlockNetworkLoads() {
                return serviceWorkerWebSettings.getBlockNetworkLoads();
            }

            @RequiresApi(api = 24)
            @Override
            public int getCacheMode() {
                return serviceWorkerWebSettings.getCacheMode();
            }

            @RequiresApi(api = 24)
            @Override
            public void setAllowContentAccess(boolean allow) {
                serviceWorkerWebSettings.setAllowContentAccess(allow);
            }

            @RequiresApi(api = 24)
            @Override
            public void setAllowFileAccess(boolean allow) {
                serviceWorkerWebSettings.setAllowFileAccess(allow);
            }

            @RequiresApi(api = 24)
            @Override
            public void setBlockNetworkLoads(boolean flag) {
                serviceWorkerWebSettings.setBlockNetworkLoads(flag);
            }

            @RequiresApi(api = 24)
            @Override
            public void setCacheMode(int mode) {
                serviceWorkerWebSettings.setCacheMode(mode);
            }
        };
    }

    @RequiresApi(api = 24)
    @Override
    public void setServiceWorkerClient(@Nullable ServiceWorkerClient serviceWorkerClient) {
        // Runtime guard behind the @RequiresApi annotation, so a call on an older device returns
        // instead of touching the platform class.
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }
        android.webkit.ServiceWorkerController.getInstance().setServiceWorkerClient(new android.webkit.ServiceWorkerClient(){

            @NonNull
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                // Every intercepted service worker request is answered with a response whose MIME
                // type, encoding and data are all null.
                return new WebResourceResponse(null,null,null);
            }
        });
    }
}
