/*
 * Gson type token capturing a nullable list of nullable strings, for deserialization.
 */
package com.lorvodex.xhsreactnative.container

import com.google.gson.reflect.TypeToken

class LoadingRnViewFailTypeToken : TypeToken<List<String?>?>()
