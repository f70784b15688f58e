/*
 * Gson-mapped settings for one named preloader: an expiry time, a storage cap and the highest
 * request priority it may use, read straight into PredyPreLoader.RequestPriority. No defaults are
 * set, so missing keys leave null or zero.
 */
package com.dalvario.utils.configs;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.dalvario.utils.PredyPreLoader;

@Keep
public class PreloaderConfig {
    @SerializedName("name")
    public String name;
    @SerializedName("expireTime")
    public long expireTime;
    @SerializedName("maxStorage")
    public long maxStorage;
    @SerializedName("maxPriority")
    public PredyPreLoader.RequestPriority maxPriority;

    @NonNull
    @Override
    public String toString() {
        return "PreloaderConfig{" +
                "name='" + name + '\'' +
                ", expireTime=" + expireTime +
                ", maxStorage=" + maxStorage +
                ", maxPriority=" + maxPriority +
                '}';
    }
}
