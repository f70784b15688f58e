/*
 * Declares the Retrofit endpoints of the push service. Register and feedback send form-encoded
 * fields, revoke sends query parameters on a DELETE, and badge clearing posts with no parameters.
 * A leading slash makes each path absolute against the base URL's host, so any path segment added
 * to a base URL would be dropped.
 */
package com.lorvodex.batman.net

import com.lorvodex.batman.bean.CommonResultBean
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

interface PushServices {
  @FormUrlEncoded
  @POST("/api/sns/v2/device/register")
  fun registerDeviceForPushV2(
    @Field("project_id")
    projectId: String,
    @Field("user_id")
    userId: String,
    @Field("device_id")
    deviceId: String,
    @Field("device_type")
    deviceType: String,
    @Field("device_plat_type")
    devicePlatType: String,
    @Field("device_info")
    deviceInfo: String,
    @Field("build")
    build: String,
    @Field("tokens")
    tokensArray: JSONArray,
    @Field("timestamp")
    timesTamp: Long
  ): Observable<CommonResultBean>

  /**
   * Without a form body, the values travel in the query string.
   */
  @DELETE("/api/sns/v1/device/revoke")
  fun unregisterDeviceForPush(
    @Query("project_id")
    projectId: String,
    @Query("user_id")
    userId: String,
    @Query("device_id")
    deviceId: String,
    @Query("timestamp")
    timesTamp: Long
  ): Observable<CommonResultBean>

  /**
   * Retrofit leaves any null among the nullable fields out of the form body.
   */
  @FormUrlEncoded
  @POST("/api/sns/v1/feedback/client")
  fun pushFeedBack(
    @Field("event_id")
    eventId: String,
    @Field("user_id")
    userId: String,
    @Field("project_id")
    projectId: String,
    @Field("device_id")
    deviceId: String,
    @Field("call_back_type")
    callbackType: Long,
    @Field("call_back_at")
    callbackAt: Long,
    @Field("device_callback_id")
    deviceCallbackId: String?,
    @Field("token")
    token: String?,
    @Field("token_type")
    tokenType: Int,
    @Field("result")
    result: Boolean?,
    @Field("failed_reason")
    failedReason: String?,
    @Field("call_back_response")
    callbackResponse: String,
    @Field("extra")
    extra: JSONObject?
  ): Observable<CommonResultBean>

  /**
   * With no annotation for form encoding and no parameters, this POST goes out with an empty body.
   */
  @POST("/api/push/badge/clear")
  fun cleanBadge(): Observable<CommonResultBean>

}
