/*
 * Gson target carrying a single location name read from location_name.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class LocationBean(@SerializedName("location_name") val locationName: String)
