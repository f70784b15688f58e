/*
 * Carries the generic Map<String, Any> type for Gson deserialization.
 */
package com.lorvodex.xymap.rn_components.rnmap.utils

import com.google.gson.reflect.TypeToken

class GsonUtilsFromJsonToMapType : TypeToken<Map<String, Any>>()
