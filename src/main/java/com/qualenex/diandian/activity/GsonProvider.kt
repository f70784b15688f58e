package com.qualenex.diandian.activity

import com.google.gson.Gson

/** 全局 Gson 懒加载入口，避免重复实例。 */
internal val gson: Gson by lazy { Gson() }
