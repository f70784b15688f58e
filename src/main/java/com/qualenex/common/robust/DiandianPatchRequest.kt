package com.qualenex.common.robust

/**
 * 补丁请求参数
 *
 * @param abi ABI
 * @param appId 应用ID
 * @param userId 用户ID
 * @param deviceId 设备ID
 * @param baseType 基础类型
 * @param isTest 是否测试
 * @param currShipVersion 当前已发布版本信息
 * @param application 应用名称
 * @param platform 平台
 * @param build 构建版本号
 * @param versionName 版本名
 * @param systemVersion 系统版本
 * @param deviceModel 设备型号
 * @param netType 网络类型
 * @param apiLevel API级别
 */
data class DiandianPatchRequest(
    val abi: String, // ABI
    val appId: String, // 应用ID
    val userId: String, // 用户ID
    val deviceId: String, // 设备ID
    val baseType: Int, // 基础类型
    val isTest: Int, // 是否测试
    val currShipVersion: Map<String, String>, // 当前已发布版本信息
    val application: String, // 应用名称
    val platform: String, // 平台
    val build: Int, // 构建版本号
    val versionName: String, // 版本名
    val systemVersion: String, // 系统版本
    val deviceModel: String, // 设备型号
    val netType: Int, // 网络类型
    val apiLevel: String, // API级别
)
