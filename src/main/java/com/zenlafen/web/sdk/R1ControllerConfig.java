/*
 * Parses a control configuration that switches the core on or off and holds lists of core
 * versions, Android SDK levels, models, build IDs, user IDs and device IDs read from the BLACK_*
 * keys. fromJson turns each JSON array into a list, and a list stays empty when its key is absent
 * or not an array. Text that does not parse as a JSON object gives null.
 */
package com.zenlafen.web.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.utils.R1Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class R1ControllerConfig {

    private static final String TAG = "R1ControllerConfig";

    private final boolean coreEnable;
    /**
     * Each list keeps JSON array order and may contain duplicates; nothing here removes duplicates
     * or sorts.
     */
    private final List<Integer> blackCoreList;
    private final List<Integer> blackAndroidSdkList;
    private final List<String> blackModelList;
    private final List<String> blackBuildIdList;
    private final List<String> blackUserIdList;
    private final List<String> blackDeviceIdList;

    /**
     * The lists are stored as passed, not copied.
     */
    public R1ControllerConfig(boolean coreEnable,
                              @NonNull List<Integer> blackCoreList,
                              @NonNull List<Integer> blackAndroidSdkList,
                              @NonNull List<String> blackModelList,
                              @NonNull List<String> blackBuildIdList,
                              @NonNull List<String> blackUserIdList,
                              @NonNull List<String> blackDeviceIdList) {
        this.coreEnable = coreEnable;
        this.blackCoreList = blackCoreList;
        this.blackAndroidSdkList = blackAndroidSdkList;
        this.blackModelList = blackModelList;
        this.blackBuildIdList = blackBuildIdList;
        this.blackUserIdList = blackUserIdList;
        this.blackDeviceIdList = blackDeviceIdList;
    }

    @Nullable
    public static R1ControllerConfig fromJson(@NonNull String jsonStr) {
        try {
            // CoreEnable
            JSONObject json = new JSONObject(jsonStr);
            // CORE_ENABLE defaults to false when absent.
            boolean coreEnable = json.optBoolean("CORE_ENABLE", false);
            // 数据数组初始化
            JSONArray blackCoreArray = json.optJSONArray("BLACK_CORE_VERSION");
            JSONArray blackSdkArray = json.optJSONArray("BLACK_ANDROID_SDK");
            JSONArray blackModelArray = json.optJSONArray("BLACK_MODEL");
            // BLACK_BUILD_ID is read into blackDeviceArray and blackDeviceList, which become the
            // build ID list, while device IDs come from BLACK_DEVICE_ID through
            // blackDeviceIdArray.
            JSONArray blackDeviceArray = json.optJSONArray("BLACK_BUILD_ID");
            JSONArray blackUserIdArray = json.optJSONArray("BLACK_USER_ID");
            JSONArray blackDeviceIdArray = json.optJSONArray("BLACK_DEVICE_ID");
            // 列表数组初始化
            ArrayList<Integer> blackCoreList = new ArrayList<>();
            ArrayList<Integer> blackSdkList = new ArrayList<>();
            ArrayList<String> blackModelList = new ArrayList<>();
            ArrayList<String> blackDeviceList = new ArrayList<>();
            ArrayList<String> blackUserIdList = new ArrayList<>();
            ArrayList<String> blackDeviceIdList = new ArrayList<>();
            // 添加数据到列表
            if (blackCoreArray != null) {
                for (int i = 0; i < blackCoreArray.length(); i++) {
                    // optInt(i) yields 0 for entries that are not numbers, so [12, "x"] gives [12,
                    // 0], while numeric strings such as "12" still give 12.
                    blackCoreList.add(blackCoreArray.optInt(i));
                }
            }
            if (blackSdkArray != null) {
                for (int i = 0; i < blackSdkArray.length(); i++) {
                    blackSdkList.add(blackSdkArray.optInt(i));
                }
            }
            if (blackModelArray != null) {
                for (int i = 0; i < blackModelArray.length(); i++) {
                    // optString(i) turns each entry into text, so 5 becomes "5".
                    blackModelList.add(blackModelArray.optString(i));
                }
            }
            if (blackDeviceArray != null) {
                for (int i = 0; i < blackDeviceArray.length(); i++) {
                    blackDeviceList.add(blackDeviceArray.optString(i));
                }
            }
            if (blackUserIdArray != null) {
                for (int i = 0; i < blackUserIdArray.length(); i++) {
                    blackUserIdList.add(blackUserIdArray.optString(i));
                }
            }
            if (blackDeviceIdArray != null) {
                for (int i = 0; i < blackDeviceIdArray.length(); i++) {
                    blackDeviceIdList.add(blackDeviceIdArray.optString(i));
                }
            }

            // Arguments follow the constructor order, so blackDeviceList fills the build ID slot
            // and blackDeviceIdList fills the device ID slot.
            return new R1ControllerConfig(coreEnable, blackCoreList, blackSdkList, blackModelList,
                    blackDeviceList, blackUserIdList, blackDeviceIdList);
        } catch (JSONException e) {
            // A parse failure is logged without the JSON text and gives null, so callers must
            // treat a null result as having no controller config.
            R1Log.e(TAG, "fromJson error", e);
            return null;
        }
    }

    /**
     * The getters return the stored lists directly, and those built by fromJson are mutable
     * ArrayLists, so changes made by a caller alter this config.
     */
    @NonNull
    public List<Integer> getBlackAndroidSdkList() {
        return blackAndroidSdkList;
    }

    @NonNull
    public List<String> getBlackBuildIdList() {
        return blackBuildIdList;
    }

    @NonNull
    public List<Integer> getBlackCoreList() {
        return blackCoreList;
    }

    @NonNull
    public List<String> getBlackDeviceIdList() {
        return blackDeviceIdList;
    }

    @NonNull
    public List<String> getBlackModelList() {
        return blackModelList;
    }

    @NonNull
    public List<String> getBlackUserIdList() {
        return blackUserIdList;
    }

    /**
     * False when CORE_ENABLE was absent from the parsed JSON.
     */
    public boolean isCoreEnable() {
        return coreEnable;
    }
}
