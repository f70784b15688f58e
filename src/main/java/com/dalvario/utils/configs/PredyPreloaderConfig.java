/*
 * Root of the preloader configuration as Gson reads it: a list of per-preloader settings plus one
 * concurrency block, whose counts the getters expose by priority.
 */
package com.dalvario.utils.configs;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PredyPreloaderConfig {

    @SerializedName("preloaders")
    public List<PreloaderConfig> preloaders = new ArrayList<>();
    @SerializedName("concurrency")
    public ConcurrencyStruct concurrency = new ConcurrencyStruct();

    /**
     * Only the high, low and normal levels have getters; the top value is reachable only through
     * the concurrency field.
     */
    public int getHighTaskMaxCnt() {
        return concurrency.high;
    }

    public int getLowTaskMaxCnt() {
        return concurrency.low;
    }

    public int getNormalTaskMaxCnt() {
        return concurrency.normal;
    }
    
    @NonNull
    @Override
    public String toString() {
        return "PredyPreloaderConfig{" +
                "preloaders=" + preloaders +
                ", concurrency=" + concurrency +
                '}';
    }
}
