package com.lorvodex.platform;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the uploader (upload ids, object keys and token expiry of resumable
 * uploads), kept in the "robuster_persist" preferences of the application.
 */
public final class PlatformPersist {
    private static volatile PlatformPersist instance;
    private final SharedPreferences preferences;

    private PlatformPersist(Context context) {
        preferences = context.getSharedPreferences("robuster_persist", Context.MODE_PRIVATE);
    }

    public static PlatformPersist getInstance() {
        if (instance == null) {
            synchronized (PlatformPersist.class) {
                if (instance == null) {
                    instance = new PlatformPersist(ContextGetter.applicationContext());
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        return key == null ? null : preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        return key == null ? 0L : preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
