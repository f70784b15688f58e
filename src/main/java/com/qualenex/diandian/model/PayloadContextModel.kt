/*
 * Collects request-context values into one Gson-mapped object whose JSON keys are the x- prefixed
 * names.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName
import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.common.utils.NetworkUtils
import com.qualenex.diandian.utils.ChatCache

/**
 * Defaults are evaluated each time an instance is built without that argument, so token, ids,
 * address and cached coordinates reflect that moment; coordinates become strings via toString,
 * while version and platform are fixed literals.
 */
data class PayloadContextModel(
    @SerializedName(value = "x-access-token")
    val xAccessToken: String = AccountManager.getUserToken(),
    @SerializedName(value = "x-user-id")
    val xUserId: String = AccountManager.getUserId(),
    @SerializedName("x-device-id")
    val xDeviceId: String = DeviceUtils.getDeviceId(),
    @SerializedName(value = "x-ip-info")
    val xIpInfo: String = NetworkUtils.getIPAddress(true),
    @SerializedName(value = "x-app-version")
    val xAppVersion: String = "4.7.0",
    @SerializedName(value = "x-location-latitude")
    val xLocationLatitude: String = ChatCache.getLatitude().toString(),
    @SerializedName(value = "x-location-longitude")
    val xLocationLongitude: String = ChatCache.getLongitude().toString(),
    @SerializedName(value = "x-platform-info")
    val xPlatformInfo: String = "3"
)
