@file:JvmName("ScopeNodeKt")

package com.lorvodex.business_framework.koinscope

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment

//实验开关：注入时是否沿ScopeNode父节点查找作用域
val enableKinInjectOpt = getXyExperiment().getValueJustOnce(
    "android_enable_kin_inject_opt",
    object : TypeToken<Boolean>() {}.type,
    false
)
