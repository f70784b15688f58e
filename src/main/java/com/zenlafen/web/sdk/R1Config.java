/*
 * Holds the remote configuration for downloading and enabling the core, and parses it from a JSON
 * string. fromJson reads each upper-case key with a fallback, so an absent or wrongly typed field
 * does not fail parsing. Text that does not parse as a JSON object is logged and gives null. All
 * fields are final, and the getters return them unchanged, including the list and map built during
 * parsing.
 */
package com.zenlafen.web.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.utils.R1Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class R1Config {

    /**
     * Package names from WHITE_PACKAGES in array order; the list is empty when the key is absent.
     */
    private final List<String> whitePackages;
    private final int downloadFailedMaxRetryTimes;
    private final int unzipFailedMaxRetryTimes;
    private final int coreVersion;
    private final boolean coreEnable;
    private final String download64Url;
    private final String download32Url;
    /**
     * The free-space threshold and the package sizes are kept as the raw strings from JSON, and
     * nothing here parses them as numbers.
     */
    private final String downloadMinFreeSpace;
    private final String productContentType;
    private final String pkg64Md5;
    private final String pkg64Size;
    private final String pkg32Md5;
    private final String pkg32Size;
    private final int androidMinSdk;
    private final int androidMaxSdk;
    /**
     * Defaults to 100 when DOWNLOAD_PROBABILITY is absent, while every other int field defaults to
     * 0.
     */
    private final int downloadProbability;
    private final int minCoreVersion;
    /**
     * Holds R1_SETTINGS values as the JSON parser produced them, such as Boolean, Integer, String
     * or nested JSON objects.
     */
    private final Map<String, Object> r1Settings;

    public R1Config(@NonNull List<String> whitePackages,
                    int downloadFailedMaxRetryTimes,
                    int unzipFailedMaxRetryTimes,
                    int coreVersion,
                    boolean coreEnable,
                    @NonNull String download64Url,
                    @NonNull String download32Url,
                    @NonNull String downloadMinFreeSpace,
                    @NonNull String productContentType,
                    @NonNull String pkg64Md5, @NonNull String pkg64Size,
                    @NonNull String pkg32Md5, @NonNull String pkg32Size,
                    int androidMinSdk, int androidMaxSdk,
                    int downloadProbability, int minCoreVersion,
                    Map<String, Object> r1Settings) {
        // The list and map are stored as given, not copied, so later changes by the caller show
        // through the getters.
        this.whitePackages = whitePackages;
        this.downloadFailedMaxRetryTimes = downloadFailedMaxRetryTimes;
        this.unzipFailedMaxRetryTimes = unzipFailedMaxRetryTimes;
        this.coreVersion = coreVersion;
        this.coreEnable = coreEnable;
        this.download64Url = download64Url;
        this.download32Url = download32Url;
        this.downloadMinFreeSpace = downloadMinFreeSpace;
        this.productContentType = productContentType;
        this.pkg64Md5 = pkg64Md5;
        this.pkg64Size = pkg64Size;
        this.pkg32Md5 = pkg32Md5;
        this.pkg32Size = pkg32Size;
        this.androidMinSdk = androidMinSdk;
        this.androidMaxSdk = androidMaxSdk;
        this.downloadProbability = downloadProbability;
        this.minCoreVersion = minCoreVersion;
        this.r1Settings = r1Settings;
    }

    @Nullable
    public static R1Config fromJson(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // 获取白名单
            JSONArray whiteArray = json.optJSONArray("WHITE_PACKAGES");
            ArrayList<String> white = new ArrayList<>();
            if (whiteArray != null) {
                for (int i = 0; i < whiteArray.length(); i++) {
                    // Entries are converted with optString, so a numeric entry such as 5 becomes
                    // the string "5".
                    white.add(whiteArray.optString(i, ""));
                }
            }
            // optInt also accepts numeric strings and falls back for anything else: "3" gives 3,
            // while "abc" gives the default 0.
            int downloadFailedMaxRetryTimes = json.optInt("DOWNLOAD_FAILED_MAX_RETRY_TIMES", 0);
            int unzipFailedMaxRetryTimes = json.optInt("UNZIP_FAILED_MAX_RETRY_TIMES", 0);
            int coreVersion = json.optInt("CORE_VERSION", 0);
            // An absent CORE_ENABLE yields false, so the flag must be sent explicitly to enable
            // the core.
            boolean coreEnable = json.optBoolean("CORE_ENABLE", false);
            String download64Url = json.optString("DOWNLOAD_64_URL", "");
            String download32Url = json.optString("DOWNLOAD_32_URL", "");
            String downloadMinFreeSpace = json.optString("DOWNLOAD_MIN_FREE_SPACE", "");
            String productContentType = json.optString("PRODUCT_CONTENT_TYPE", "");
            String pkg64Md5 = json.optString("PKG_64_MD5", "");
            String pkg64Size = json.optString("PKG_64_SIZE", "");
            String pkg32Md5 = json.optString("PKG_32_MD5", "");
            String pkg32Size = json.optString("PKG_32_SIZE", "");
            int androidMinSdk = json.optInt("ANDROID_MIN_SDK", 0);
            int androidMaxSdk = json.optInt("ANDROID_MAX_SDK", 0);
            int downloadProbability = json.optInt("DOWNLOAD_PROBABILITY", 100);
            int minCoreVersion = json.optInt("MIN_CORE_VERSION", 0);
            JSONObject r1SettingJson = json.optJSONObject("R1_SETTINGS");
            HashMap<String, Object> r1Settings = new HashMap<>();
            if (r1SettingJson != null) {
                // Keys are copied as they appear: {"enable_code_cache": true} becomes the entry
                // enable_code_cache -> Boolean.TRUE.
                for (Iterator<String> it = r1SettingJson.keys(); it.hasNext(); ) {
                    String k = it.next();
                    r1Settings.put(k, r1SettingJson.get(k));
                }
            }
            return new R1Config(white, downloadFailedMaxRetryTimes, unzipFailedMaxRetryTimes, coreVersion, coreEnable,
                    download64Url, download32Url, downloadMinFreeSpace, productContentType, pkg64Md5, pkg64Size, pkg32Md5,
                    pkg32Size, androidMinSdk, androidMaxSdk, downloadProbability, minCoreVersion, r1Settings);
        } catch (JSONException e) {
            // Malformed input is logged with the full JSON text and gives null, so callers must
            // handle a missing config.
            R1Log.e("R1Config", "FromJson error, json = " + jsonStr, e);
            return null;
        }
    }

    public int getAndroidMaxSdk() {
        return androidMaxSdk;
    }

    public int getAndroidMinSdk() {
        return androidMinSdk;
    }

    /**
     * CoreInstaller also uses this value as the property key in the install version file.
     */
    public int getCoreVersion() {
        return coreVersion;
    }

    public String getDownload32Url() {
        return download32Url;
    }

    public String getDownload64Url() {
        return download64Url;
    }

    public int getDownloadFailedMaxRetryTimes() {
        return downloadFailedMaxRetryTimes;
    }

    public String getDownloadMinFreeSpace() {
        return downloadMinFreeSpace;
    }

    public int getDownloadProbability() {
        return downloadProbability;
    }

    public int getMinCoreVersion() {
        return minCoreVersion;
    }

    public String getPkg32Md5() {
        return pkg32Md5;
    }

    public String getPkg32Size() {
        return pkg32Size;
    }

    public String getPkg64Md5() {
        return pkg64Md5;
    }

    public String getPkg64Size() {
        return pkg64Size;
    }

    public String getProductContentType() {
        return productContentType;
    }

    /**
     * Returns the live map, which is never null when built by fromJson, though a caller using the
     * constructor may pass null.
     */
    public Map<String, Object> getR1Settings() {
        return r1Settings;
    }

    public int getUnzipFailedMaxRetryTimes() {
        return unzipFailedMaxRetryTimes;
    }

    @NonNull
    public List<String> getWhitePackages() {
        return whitePackages;
    }

    public boolean isCoreEnable() {
        return coreEnable;
    }
}
