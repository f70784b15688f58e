package com.lorvodex.robust.bean

//Patch插件的请求模型
data class PatchRequest(
    val abi: String,//- 这部分设备的Abi
    val appId: String,//- 这部分设备的AppId
    val userId: String,//- 用户的ID
    val deviceId: String,//- 用户设备的ID
    val baseType: Int,//- 版号的基础类型
    val isTest: Int, //- 该补丁是否测试
    val currShipVersion: Map<String, String>, //- 当前版号
    val application: String,//- 该补丁是基于哪个application
    val netType: Int,//- 用户当前应用的网络类型
    val apiLevel: String //- 用户当前的Api的版本
)
