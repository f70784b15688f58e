package com.qualenex.diandian.viewmodel

import com.google.gson.reflect.TypeToken

/** Gson TypeToken for Map<String, Any?>. */
class MapTypeToken : TypeToken<Map<String, Any?>>()
