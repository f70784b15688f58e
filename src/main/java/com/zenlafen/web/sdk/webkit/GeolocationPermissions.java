package com.zenlafen.web.sdk.webkit;

/**
 * Geolocation permission types of the web kernel.
 */
public class GeolocationPermissions {
    /**
     * Answers a page's geolocation request for an origin.
     */
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
