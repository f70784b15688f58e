/*
 * Wraps the push endpoints for registering and revoking this device, reporting push callbacks and
 * clearing the badge. Each method fills in identity values (app ID, account user ID, device ID)
 * read from global holders at call time. It then calls the matching PushServices method and moves
 * results to the Android main thread with observeOn. The service is created once per PushModel
 * through BatmanApi.
 */
package com.lorvodex.batman.net

import android.content.Context
import android.os.Build
import com.lorvodex.batman.BatmanLog
import com.lorvodex.batman.BatmanPushManager
import com.lorvodex.batman.app.AppContext
import com.lorvodex.batman.bean.BatmanAccountInfo
import com.lorvodex.batman.bean.CommonResultBean
import com.lorvodex.batman.utils.PushDeviceUtil
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.DeviceUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class PushModel {
  /**
   * Created when the PushModel is constructed, so it uses whichever client BatmanApi holds at that
   * moment.
   */
  private val edithPushService = BatmanApi.createService(PushServices::class.java)

  fun registerDevice(
      context: Context,
      tokensArray: JSONArray
  ): Observable<CommonResultBean> {
    val devicePlatType =
      if (BatmanPushManager.mChannelCreateCallback.isPad()) "aPad" else "android"
    val deviceType = Build.MANUFACTURER.lowercase(Locale.ENGLISH)
    // One timestamp serves both the log line and the request, so the two can be matched.
    val timestamp = System.currentTimeMillis()
    // The log repeats the values sent below field by field, so adding or changing a request
    // argument means updating this line too.
    val log =
      "projectId: ${AppContext.getAppID()}, userId: ${BatmanAccountInfo.getAccountInfo().userId}, deviceId:  ${DeviceUtils.getAppDeviceId()}, deviceType: ${deviceType}, devicePlatType: ${devicePlatType}, deviceInfo: ${PushDeviceUtil.getOsName()}, build: ${AppUtils.getVersionCode(
        context
      ).toString()}, tokensArray: ${tokensArray}, timestamp: $timestamp"
    BatmanLog.logInfo(log)

    // Arguments are positional and must follow registerDeviceForPushV2's parameter order.
    return edithPushService.registerDeviceForPushV2(
      AppContext.getAppID(),
      BatmanAccountInfo.getAccountInfo().userId,
      DeviceUtils.getAppDeviceId(),
      deviceType,
      devicePlatType,
      PushDeviceUtil.getOsName(),
      AppUtils.getVersionCode(context).toString(),
      tokensArray,
      timestamp
    ).observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * The identity values go out as query parameters of a DELETE, with the timestamp taken at call
   * time.
   */
  fun unregisterDevice(): Observable<CommonResultBean> {
    return edithPushService.unregisterDeviceForPush(
      AppContext.getAppID(),
      BatmanAccountInfo.getAccountInfo().userId,
      DeviceUtils.getAppDeviceId(),
      System.currentTimeMillis()
    ).observeOn(AndroidSchedulers.mainThread())
  }

  fun reportPushFeedback(
      eventId: String,
      callbackType: Long,
      callbackAt: Long,
      deviceCallbackId: String?,
      token: String?,
      tokenType: Int,
      result: Boolean?,
      failedReason: String?,
      callbackResponse: String,
      extra: JSONObject?
  ): Observable<CommonResultBean> {
    // Unlike the other calls, this order leads with the event ID and puts the user ID before the
    // app ID, matching pushFeedBack's signature.
    return edithPushService.pushFeedBack(
      eventId,
      BatmanAccountInfo.getAccountInfo().userId,
      AppContext.getAppID(),
      DeviceUtils.getAppDeviceId(),
      callbackType,
      callbackAt,
      deviceCallbackId,
      token,
      tokenType,
      result,
      failedReason,
      callbackResponse,
      extra
    ).observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * This is the only call here that sends no identity values.
   */
  fun clearBadge(): Observable<CommonResultBean> {
    return edithPushService.cleanBadge().observeOn(AndroidSchedulers.mainThread())
  }

  companion object

}
