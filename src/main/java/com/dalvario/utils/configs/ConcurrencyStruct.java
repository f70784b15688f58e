/*
 * Gson-mapped caps on how many tasks may run at each priority level, defaulting to 1, 4, 6 and 8
 * when the JSON omits a key; toString is for logging.
 */
package com.dalvario.utils.configs;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class ConcurrencyStruct {
    @SerializedName("low")
    public int low = 1;
    @SerializedName("normal")
    public int normal = 4;
    @SerializedName("high")
    public int high = 6;
    @SerializedName("top")
    public int top = 8;

    @NonNull
    @Override
    public String toString() {
        return "ConcurrencyStruct{" +
                "low=" + low +
                ", normal=" + normal +
                ", high=" + high +
                ", top=" + top +
                '}';
    }
}
