// Stand-in for the Tiny anti-spam SDK's entry class (com.lorvodex.tiny.Tiny): its core is a native library and its
// Java strings are hidden, so the SDK's own Tiny.java stays out of the build. init keeps the options and loads
// nothing; requests get no signature (an empty map); long-link messages are dropped.
package com.lorvodex.tiny;

import android.app.Application;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Tiny {

    public static volatile Options options;

    public static synchronized void init(Application application, Options opt) {
        options = opt;
    }

    public static void shutdown() {
    }

    public static Map<String, String> sendRequest(String type, String url, byte[] postData) {
        return Collections.emptyMap();
    }

    public static void onLongLinkMessage(String message) {
    }

    public static abstract class FileUploader {
        public abstract void upload(List<String> filenames, List<String> filepaths);

        public abstract boolean canUpload();
    }
}
