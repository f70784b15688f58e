package com.qualenex.diandian.viewmodel

/** 转化指定动作类型信息 */
sealed class AdvertiseAction(val actionName: String) {

    /**
     * 注册行为转化
     */
    data object Register : AdvertiseAction("app_register")

    /**
     * 按键行为转化
     */
    data object KeyBehavior : AdvertiseAction("app_key_behavior")


    /**
     * 唤回
     */
    data object Recall : AdvertiseAction("app_recall")

    /**
     * 激活
     */
    data object Activate : AdvertiseAction("app_activate")
}
