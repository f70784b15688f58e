/*
 * Wraps android.webkit.MimeTypeMap. While R1 is active, every lookup returns a fixed empty answer
 * ("", null or false) without consulting the system table. Otherwise each call goes straight to
 * the system singleton.
 */
package com.zenlafen.web.sdk.webkit;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.R1SdkManager;

public class MimeTypeMap {

    private static MimeTypeMap sMimeTypeMap;

    public static String getFileExtensionFromUrl(String url) {
        if(R1SdkManager.canUseR1()){
            return "";
        }

        return android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
    }

    /**
     * Creates the shared instance lazily. The instance holds no state, since every method reads
     * only R1SdkManager and the system map.
     */
    public static MimeTypeMap getInstance() {
        if (sMimeTypeMap == null) {
            synchronized (MimeTypeMap.class) {
                if (sMimeTypeMap == null) {
                    sMimeTypeMap = new MimeTypeMap();
                }
            }
        }
        return sMimeTypeMap;
    }

    @Nullable
    public String getExtensionFromMimeType(String mimeType) {
        if(R1SdkManager.canUseR1()){
            return null;
        }

        return android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    /**
     * The parameter is treated as a file extension, whatever its name, because it is passed
     * unchanged to getMimeTypeFromExtension.
     */
    @Nullable
    public String getMimeTypeFromExtension(String mimeType) {
        if(R1SdkManager.canUseR1()){
            return null;
        }

        return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);
    }

    /**
     * Here too the argument goes to hasExtension, so it is checked as an extension, not as a MIME
     * type.
     */
    public boolean hasExtension(String mimeType) {
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.MimeTypeMap.getSingleton().hasExtension(mimeType);
    }

    public boolean hasMimeType(String mimeType) {
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.MimeTypeMap.getSingleton().hasMimeType(mimeType);
    }
}
