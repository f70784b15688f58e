package com.lorvodex.android.xycanvas.dslswitch

import com.google.gson.reflect.TypeToken

// Gson type token for parsing a JSON object into a map
internal class UseQuickJSEngineMapType : TypeToken<Map<String, Any>>()
