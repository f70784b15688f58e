package com.qualenex.diandian.bridge

import com.google.gson.reflect.TypeToken

/** trackCustomEvent 解析参数时使用的 Map<String, String> TypeToken。 */
class DotsHorizonParamsListType : TypeToken<Map<String, out String>>()
