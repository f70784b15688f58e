/*
 * Holds a config key and its raw JSON payload, serialized by Gson under the annotated field names.
 */
package com.midenor.xycanvas.jslibrary.modules

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ConfigData(@SerializedName("configKey") val configKey: String = "",@SerializedName("configJsonData") val configJsonData: String)
