/*
 * Gson model of a preload bundle, with name, resources, priority and expiry read from JSON keys.
 * The autoLoad and forceReload flags have no annotation, so they are mapped under their field
 * names.
 */
package com.dalvario.utils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PreloadBundle {
    @SerializedName("name")
    public String bundleName;

    @SerializedName("resources")
    public ArrayList<PreloadResource> resources;

    @SerializedName("priority")
    public PredyPreLoader.RequestPriority priority = PredyPreLoader.RequestPriority.normal;

    @SerializedName("expire")
    public long expireTime;

    public boolean autoLoad = false;
    public boolean forceReload = false;

    public static class PreloadResource {
        @SerializedName("url")
        public String url;
        @SerializedName("md5")
        public String md5 = "";

        @SerializedName("expire")
        public long expireTime = -1;

        /**
         * Gson can use this private constructor, so resources read from JSON keep the defaults of
         * an empty md5 and an expiry of -1 when those keys are missing.
         */
        private PreloadResource() {
        }

        public PreloadResource(String url) {
            this.url = url;
        }
    }
}
