/*
 * Builds the camera page's title and hint texts from the "dots_camera_string" config value,
 * falling back to app resources. The JSON is read once and parsed. The title comes from the zh_cn
 * field of i18_dots_camera_title, or from the local string if that is empty. Hint keys come from
 * the hint_order array, or from a resource key array. Each key is resolved to its JSON zh_cn text,
 * then to a string resource with that name, and blank results are dropped.
 */
package com.qualenex.diandian.nordador.cameracapture

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.R
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.utils.XYUtilsCenter
import org.json.JSONObject

/**
 * 相机页可运营文案配置。
 */
data class CameraStringConfig(
    val titleText: String,
    val hintList: List<String>
) {

    companion object {

        private const val TAG = "CameraStringConfig"

        fun resolve(): CameraStringConfig {
            val context = XYUtilsCenter.getApp()
            val switchJson = defaultCenter.getValueJustOnceNotNull(
                key = "dots_camera_string",
                type = object : TypeToken<String>() {}.type,
                defaultValue = ""
            )

            // If the text cannot be parsed, stringsJson is null and every lookup below uses local
            // resources.
            val stringsJson = runCatching { JSONObject(switchJson) }
                .onFailure {
                    dotsLogger.w(TAG, "resolve: parse switch json failed, err=${it.message}")
                }
                .getOrNull()
            val titleText = stringsJson
                ?.optJSONObject("i18_dots_camera_title")
                ?.optString("zh_cn")
                .orEmpty()
                .ifEmpty { context.getString(R.string.i18_dots_camera_title) }

            val hintOrder = runCatching {
                val array = stringsJson?.optJSONArray("hint_order")
                // A missing or empty array uses the default key list.
                if (array?.length()?.takeIf { it > 0 } != null) {
                    List(array.length()) { index -> array.getString(index) }
                } else {
                    loadDefaultHintKeys(context)
                }
            }.onFailure {
                dotsLogger.w(
                    TAG,
                    "resolve: parse hint_order failed, fallback to local, err=${it.message}"
                )
            }.getOrDefault(loadDefaultHintKeys(context))

            // A key with no JSON text and no matching string resource resolves to an empty string
            // and is left out of hintList.
            val hintList = hintOrder.mapNotNull { key ->
                val value = stringsJson?.optJSONObject(key)?.optString("zh_cn").orEmpty()
                value.ifEmpty { getStringByName(context, key) }.takeIf { it.isNotBlank() }
            }

            return CameraStringConfig(
                titleText = titleText,
                hintList = hintList
            )
        }

        /**
         * Returns an empty list if the array cannot be read, which gives an empty hintList.
         */
        private fun loadDefaultHintKeys(context: Context): List<String> {
            return runCatching {
                context.resources.getStringArray(R.array.dots_camera_hint_switch_keys).toList()
            }.onFailure {
                dotsLogger.w(TAG, "loadDefaultHintKeys failed, err=${it.message}")
            }.getOrDefault(emptyList())
        }

        private fun getStringByName(context: Context, name: String): String {
            @SuppressLint("DiscouragedApi")
            val identifier = context.resources.getIdentifier(name, "string", context.packageName)
            // getIdentifier returns 0 when no string has this name.
            return if (identifier == 0) "" else context.getString(identifier)
        }
    }
}
