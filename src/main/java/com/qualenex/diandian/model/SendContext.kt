/*
 * Bundles the header values sent with a chat request, filled in from the account, device, network
 * and cached location sources when an instance is built. Gson writes each field under its
 * hyphenated header-style key.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.common.utils.NetworkUtils
import com.qualenex.diandian.utils.ChatCache

@Keep
data class SendContext(
    @SerializedName("x-access-token")
    val xAccessToken: String = AccountManager.getUserToken(),
    @SerializedName("x-user-id")
    val xUserId: String = AccountManager.getUserId(),
    @SerializedName("x-device-id")
    val xDeviceId: String = DeviceUtils.getDeviceId(),
    @SerializedName("x-ip-info")
    val xIpInfo: String = NetworkUtils.getIPAddress(true),
    @SerializedName("x-app-version")
    val xAppVersion: String = "4.7.0",
    @SerializedName("x-location-latitude")
    var xLocationLatitude: String? = ChatCache.instance.primaryMetric.toString(),
    @SerializedName("x-location-longitude")
    var xLocationLongitude: String? = ChatCache.instance.secondaryMetric.toString(),
    @SerializedName("x-platform-info")
    val xPlatformInfo: String = "3"
)
