package com.zenlafen.web.sdk.internal.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.webkit.ServiceWorkerClient;
import com.zenlafen.web.sdk.webkit.ServiceWorkerWebSettings;

/**
 * Controls the settings and the client used for service workers.
 */
public interface IR1ServiceWorkerController {

    /**
     * Returns the WebSettings object used to control the settings for the given
     * service worker.
     *
     * @return a ServiceWorkerWebSettings object
     */
    @NonNull
    ServiceWorkerWebSettings getServiceWorkerWebSettings();

    /**
     * client may be null.
     */
    void setServiceWorkerClient(@Nullable ServiceWorkerClient client);
}
