/*
 * Mirrors android.webkit.URLUtil as static helpers gated on R1SdkManager.canUseR1(). With R1
 * active, each returns a fixed empty value: "" for strings, a zero-length array for decode and
 * false for every check. Otherwise each delegates unchanged to the system class.
 */
package com.zenlafen.web.sdk.webkit;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.R1SdkManager;

public class URLUtil {

    public static String composeSearchUrl(String queryUrl, String template, String query) {
        if(R1SdkManager.canUseR1()){
            return "";
        }

        return android.webkit.URLUtil.composeSearchUrl(queryUrl, template, query);
    }

    /**
     * Under R1 the result is a new zero-length array, not null, so reading its length is safe but
     * no decoded bytes come back for any input.
     */
    public static byte[] decode(byte[] url) {
        if(R1SdkManager.canUseR1()){
            return new byte[0];
        }

        return android.webkit.URLUtil.decode(url);
    }

    public static String guessFileName(String url, @Nullable String contentDisposition, @Nullable String mimeType) {
        if(R1SdkManager.canUseR1()){
            return "";
        }

        // Under R1 an empty name is returned, so a caller that builds a download path from it gets
        // no file name and must supply its own.
        return android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    public static String guessUrl(String url){
        if(R1SdkManager.canUseR1()){
            return "";
        }

        return android.webkit.URLUtil.guessUrl(url);
    }

    /**
     * Every is*Url check answers false under R1, so a url checked while R1 is active matches no
     * scheme at all, not even http or https.
     */
    public static boolean isAboutUrl(String url){
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.URLUtil.isAboutUrl(url);
    }

    public static boolean isAssetUrl(String url){
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.URLUtil.isAssetUrl(url);
    }

    public static boolean isContentUrl(String url){
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.URLUtil.isContentUrl(url);
    }

    @Deprecated
    public static boolean isCookielessProxyUrl(String url){
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.URLUtil.isCookielessProxyUrl(url);
    }

    public static boolean isDataUrl(String url){
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.URLUtil.isDataUrl(url);
    }

    public static boolean isFileUrl(String url){
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.URLUtil.isFileUrl(url);
    }

    public static boolean isHttpUrl(String url){
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.URLUtil.isHttpUrl(url);
    }

    public static boolean isHttpsUrl(String url){
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.URLUtil.isHttpsUrl(url);
    }

    public static boolean isJavaScriptUrl(String url){
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.URLUtil.isJavaScriptUrl(url);
    }

    public static boolean isNetworkUrl(String url) {
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.URLUtil.isNetworkUrl(url);
    }

    /**
     * isValidUrl also reports false under R1 for every input, so code that rejects invalid urls
     * rejects all of them while R1 is active.
     */
    public static boolean isValidUrl(String url){
        if(R1SdkManager.canUseR1()){
            return false;
        }

        return android.webkit.URLUtil.isValidUrl(url);
    }

    /**
     * Under R1 this returns "" instead of the original url, so a caller that uses the result as a
     * url loses the url entirely.
     */
    public static String stripAnchor(String url){
        if(R1SdkManager.canUseR1()){
            return "";
        }

        return android.webkit.URLUtil.stripAnchor(url);
    }
}
