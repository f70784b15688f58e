/*
 * Declares the HTTP endpoints for phone verification codes, a device tracking flag, device
 * activation, the various login and registration routes, phone rebinding, onboarding
 * recommendations and session refresh. Methods marked @FormUrlEncoded send their arguments as form
 * body fields, while the others put them in the query string. Every method returns an XYCall whose
 * first type argument is a response envelope, either EdithBaseResponse or JarvisBaseResponse, and
 * whose second is that envelope's payload type. The login routes all return LoginLoginResponse and
 * share a common block of device and attribution fields, so a caller can reuse one set of those
 * values across routes.
 */
package com.lorvodex.net.gen.api

import com.lorvodex.net.gen.model.EdithBaseResponse
import com.lorvodex.net.gen.model.JarvisBaseResponse
import com.lorvodex.net.gen.model.JarvisGROWTHTrackFlag
import com.lorvodex.net.gen.model.JarvisOnboardingLoginRecommendTopicContent
import com.lorvodex.net.gen.model.JarvisOnboardingRecommendSocialV2Response
import com.lorvodex.net.gen.model.JarvisUserAuthorityRefreshSessionResult
import com.lorvodex.net.gen.model.LoginLoginResponse
import com.lorvodex.net.gen.model.LoginUserActivateResponse
import com.lorvodex.net.gen.model.LoginUserBoundInfoResponse
import com.lorvodex.net.gen.model.LoginV1CheckCodeResp
import com.lorvodex.net.gen.model.LoginV1VfcCodeResponse
import com.lorvodex.skynet.call.XYCall
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds an implementation of this interface at runtime, and each call to a method
 * creates a new request. The Retrofit instance needs a call adapter that can produce XYCall;
 * without one, Retrofit fails when it parses the method. Every path starts with "/", so it
 * resolves against the root of the base URL's host, and any path segment on the base URL is
 * dropped. All parameters are non-null Kotlin types, so every query or form key is always sent. An
 * empty string is still sent, as a key with an empty value, for example "zone=".
 */
interface GrowthApi {
  /**
   * 校验短信验证码是否正确，已发放到用户手机上的验证码
   *
   * @param code 校验码
   */
  @GET("/api/sns/v1/system_service/check_code")
  fun apiSnsV1SystemServiceCheckCodeGet(
    @Query("phone") phone: String,
    @Query("zone") zone: String,
    @Query("code") code: String,
  ): XYCall<EdithBaseResponse<LoginV1CheckCodeResp>, LoginV1CheckCodeResp>

  /**
   * 获取开关数据
   *
   */
  @GET("/api/sns/v1/system_service/track_flag")
  fun apiSnsV1SystemServiceTrackFlagGet(
    ): XYCall<JarvisBaseResponse<JarvisGROWTHTrackFlag>, JarvisGROWTHTrackFlag>

  /**
   * 更新开关数据
   *
   * @param flag 设备标志
   */
  @POST("/api/sns/v1/system_service/update_track_flag")
  fun apiSnsV1SystemServiceUpdateTrackFlagPost(
    @Query("flag") flag: String,
  ): XYCall<JarvisBaseResponse<Any>, Any>

  /**
   * 获取短信验证码
   *
   */
  @GET("/api/sns/v1/system_service/vfc_code")
  fun apiSnsV1SystemServiceVfcCodeGet(
    @Query("phone") phone: String,
    @Query("zone") zone: String,
    @Query("type") type: String,
  ): XYCall<EdithBaseResponse<LoginV1VfcCodeResponse>, LoginV1VfcCodeResponse>

  @FormUrlEncoded
  @POST("/api/sns/v1/user/activate")
  fun apiSnsV1UserActivatePost(
    @Field("idfa") idfa: String,
    @Field("idfv") idfv: String,
    @Field("android_id") androidId: String,
    @Field("channel") channel: String,
    @Field("pasteboard") pasteboard: String,
    @Field("category") category: String,
    @Field("oaid") oaid: String,
    @Field("android_version") androidVersion: String,
    @Field("mac") mac: String,
    @Field("gaid") gaid: String,
    @Field("attribution_id") attributionId: String,
    @Field("imei_encrypted") imeiEncrypted: String,
    @Field("install_time") installTime: String,
    @Field("install_first_open") installFirstOpen: Boolean,
    @Field("open_url") openUrl: String,
    @Field("after_register") afterRegister: Boolean,
    @Field("last_login_user_id") lastLoginUserId: String,
  ): XYCall<EdithBaseResponse<LoginUserActivateResponse>, LoginUserActivateResponse>

  /**
   * @param token 运营商返回的token
   * @param operator   运营商
   * @param phoneOperator   手机品牌
   * @param md5   单次验证 MD5 值
   * @param idfa   设备标识
   * @param idfv   厂商设备标识
   * @param androidId   Android Id
   * @param channel   渠道
   * @param gaid   google advertising id
   * @param pasteboard   剪贴板信息
   * @param category   分类
   * @param androidVersion   Android系统版本
   * @param attributionId   attribution id
   * @param imeiEncrypted imei
   * @param ruleId   灰度标识
   * @param afterRegister 是否是注册后登录
   * @param source   登录来源
   */
  @FormUrlEncoded
  @POST("/api/sns/v1/user/login/mob_tech")
  fun apiSnsV1UserLoginMobTechPost(
    @Field("token") token: String,
    @Field("op_token") opToken: String,
    @Field("operator") operator: String,
    @Field("phone_operator") phoneOperator: String,
    @Field("md5") md5: String,
    @Field("idfa") idfa: String,
    @Field("idfv") idfv: String,
    @Field("android_id") androidId: String,
    @Field("channel") channel: String,
    @Field("gaid") gaid: String,
    @Field("oaid") oaid: String,
    @Field("pasteboard") pasteboard: String,
    @Field("category") category: String,
    @Field("android_version") androidVersion: String,
    @Field("mac") mac: String,
    @Field("attribution_id") attributionId: String,
    @Field("imei_encrypted") imeiEncrypted: String,
    @Field("ruleId") ruleId: Int,
    @Field("after_register") afterRegister: Boolean,
    @Field("acct_group_id") acctGroupId: String,
    @Field("source") source: String,
  ): XYCall<EdithBaseResponse<LoginLoginResponse>, LoginLoginResponse>

  /**
   * 重新绑定手机号
   *
   * @param token 运营商返回的token
   * @param operator   运营商
   * @param phoneOperator   手机品牌
   * @param md5   单次验证 MD5 值
   * @param unbindOtherAccount   是否解绑其他账号 0 不解绑，1解绑
   */
  @FormUrlEncoded
  @POST("/api/sns/v1/user/phone/bind/mob_tech")
  fun apiSnsV1UserPhoneBindMobTechPost(
    @Field("token") token: String,
    @Field("op_token") opToken: String,
    @Field("operator") operator: String,
    @Field("phone_operator") phoneOperator: String,
    @Field("md5") md5: String,
    @Field("unbind_other_account") unbindOtherAccount: String,
  ): XYCall<EdithBaseResponse<LoginUserBoundInfoResponse>, LoginUserBoundInfoResponse>

  /**
   * 首页社交推荐
   *
   * @param type single / follow / circle_of_friends
   * @param useContact 是否使用通讯录权限
   */
  @GET("/api/sns/v2/recommend/user/social")
  fun apiSnsV2RecommendUserSocialGet(
    @Query("type") type: String,
    @Query("use_contact") useContact: Int,
  ): XYCall<JarvisBaseResponse<JarvisOnboardingRecommendSocialV2Response>, JarvisOnboardingRecommendSocialV2Response>

  /**
   * 首屏标签
   *
   * @param source 1: 第一次登录后 2:点击登录后
   */
  @GET("/api/sns/v3/tag/login_recommend")
  fun apiSnsV3TagLoginRecommendGet(
    @Query("source") source: Int,
    @Query("step") step: Int,
    @Query("gender") gender: String,
    @Query("age") age: String,
    @Query("generation") generation: String,
  ): XYCall<JarvisBaseResponse<JarvisOnboardingLoginRecommendTopicContent>, JarvisOnboardingLoginRecommendTopicContent>

  /**
   * 移动
   *
   */
  @FormUrlEncoded
  @POST("/api/sns/v4/user/login/cmcc")
  fun apiSnsV4UserLoginCmccPost(
    @Field("token") token: String,
    @Field("idfa") idfa: String,
    @Field("idfv") idfv: String,
    @Field("android_id") androidId: String,
    @Field("channel") channel: String,
    @Field("gaid") gaid: String,
    @Field("oaid") oaid: String,
    @Field("pasteboard") pasteboard: String,
    @Field("category") category: String,
    @Field("android_version") androidVersion: String,
    @Field("mac") mac: String,
    @Field("attribution_id") attributionId: String,
    @Field("imei_encrypted") imeiEncrypted: String,
    @Field("ruleId") ruleId: Int,
    @Field("after_register") afterRegister: Boolean,
    @Field("acct_group_id") acctGroupId: String,
    @Field("source") source: String,
  ): XYCall<EdithBaseResponse<LoginLoginResponse>, LoginLoginResponse>

  /**
   * 通过验证码登陆
   *
   * @param mobileToken (获取短信验证码接口获取)
   */
  @FormUrlEncoded
  @POST("/api/sns/v4/user/login/code")
  fun apiSnsV4UserLoginCodePost(
    @Field("mobile_token") mobileToken: String,
    @Field("zone") zone: String,
    @Field("phone") phone: String,
    @Field("idfa") idfa: String,
    @Field("idfv") idfv: String,
    @Field("android_id") androidId: String,
    @Field("gaid") gaid: String,
    @Field("oaid") oaid: String,
    @Field("pasteboard") pasteboard: String,
    @Field("category") category: String,
    @Field("android_version") androidVersion: String,
    @Field("mac") mac: String,
    @Field("attribution_id") attributionId: String,
    @Field("imei_encrypted") imeiEncrypted: String,
    @Field("ruleId") ruleId: Int,
    @Field("after_register") afterRegister: Boolean,
    @Field("acct_group_id") acctGroupId: String,
    @Field("source") source: String,
  ): XYCall<EdithBaseResponse<LoginLoginResponse>, LoginLoginResponse>

  /**
   * 联通
   *
   */
  @FormUrlEncoded
  @POST("/api/sns/v4/user/login/cucc")
  fun apiSnsV4UserLoginCuccPost(
    @Field("token") token: String,
    @Field("idfa") idfa: String,
    @Field("idfv") idfv: String,
    @Field("android_id") androidId: String,
    @Field("channel") channel: String,
    @Field("gaid") gaid: String,
    @Field("oaid") oaid: String,
    @Field("pasteboard") pasteboard: String,
    @Field("category") category: String,
    @Field("android_version") androidVersion: String,
    @Field("mac") mac: String,
    @Field("attribution_id") attributionId: String,
    @Field("imei_encrypted") imeiEncrypted: String,
    @Field("ruleId") ruleId: Int,
    @Field("after_register") afterRegister: Boolean,
    @Field("acct_group_id") acctGroupId: String,
    @Field("source") source: String,
  ): XYCall<EdithBaseResponse<LoginLoginResponse>, LoginLoginResponse>

  /**
   * 设备密码登陆
   *
   */
  @FormUrlEncoded
  @POST("/api/sns/v4/user/login/device_password")
  fun apiSnsV4UserLoginDevicePasswordPost(
    @Field("user_id") userId: String,
    @Field("device_password") devicePassword: String,
    @Field("idfa") idfa: String,
    @Field("idfv") idfv: String,
    @Field("android_id") androidId: String,
    @Field("gaid") gaid: String,
    @Field("oaid") oaid: String,
    @Field("pasteboard") pasteboard: String,
    @Field("category") category: String,
    @Field("android_version") androidVersion: String,
    @Field("mac") mac: String,
    @Field("attribution_id") attributionId: String,
    @Field("imei_encrypted") imeiEncrypted: String,
    @Field("ruleId") ruleId: Int,
    @Field("after_register") afterRegister: Boolean,
    @Field("acct_group_id") acctGroupId: String,
    @Field("source") source: String,
  ): XYCall<EdithBaseResponse<LoginLoginResponse>, LoginLoginResponse>

  /**
   * Password login identifies the account by zone plus phone and sends the password as a plain
   * form field. Its fields after the first three match the SMS code login exactly, and like that
   * route it sends no channel field, which the carrier routes and registration do include. ruleId
   * is an Int and is sent as its decimal text, so 3 becomes "ruleId=3".
   */
  @FormUrlEncoded
  @POST("/api/sns/v4/user/login/password")
  fun apiSnsV4UserLoginPasswordPost(
    @Field("password") password: String,
    @Field("zone") zone: String,
    @Field("phone") phone: String,
    @Field("idfa") idfa: String,
    @Field("idfv") idfv: String,
    @Field("android_id") androidId: String,
    @Field("gaid") gaid: String,
    @Field("oaid") oaid: String,
    @Field("pasteboard") pasteboard: String,
    @Field("category") category: String,
    @Field("android_version") androidVersion: String,
    @Field("mac") mac: String,
    @Field("attribution_id") attributionId: String,
    @Field("imei_encrypted") imeiEncrypted: String,
    @Field("ruleId") ruleId: Int,
    @Field("after_register") afterRegister: Boolean,
    @Field("acct_group_id") acctGroupId: String,
    @Field("source") source: String,
  ): XYCall<EdithBaseResponse<LoginLoginResponse>, LoginLoginResponse>

  /**
   * 第三方直接登陆
   *
   * @param token 第三方授权token
   * @param nickname 昵称
   * @param type 登陆类型(weixin、qq、sina)
   */
  @FormUrlEncoded
  @POST("/api/sns/v4/user/login/social")
  fun apiSnsV4UserLoginSocialPost(
    @Field("token") token: String,
    @Field("nickname") nickname: String,
    @Field("type") type: String,
    @Field("idfa") idfa: String,
    @Field("idfv") idfv: String,
    @Field("android_id") androidId: String,
    @Field("gaid") gaid: String,
    @Field("oaid") oaid: String,
    @Field("pasteboard") pasteboard: String,
    @Field("category") category: String,
    @Field("android_version") androidVersion: String,
    @Field("mac") mac: String,
    @Field("attribution_id") attributionId: String,
    @Field("imei_encrypted") imeiEncrypted: String,
    @Field("after_register") afterRegister: Boolean,
    @Field("acct_group_id") acctGroupId: String,
    @Field("source") source: String,
  ): XYCall<EdithBaseResponse<LoginLoginResponse>, LoginLoginResponse>

  /**
   * 电话,短信注册
   *
   */
  @FormUrlEncoded
  @POST("/api/sns/v4/user/register")
  fun apiSnsV4UserRegisterPost(
    @Field("mobile_token") mobileToken: String,
    @Field("zone") zone: String,
    @Field("phone") phone: String,
    @Field("idfa") idfa: String,
    @Field("idfv") idfv: String,
    @Field("android_id") androidId: String,
    @Field("channel") channel: String,
    @Field("gaid") gaid: String,
    @Field("oaid") oaid: String,
    @Field("pasteboard") pasteboard: String,
    @Field("category") category: String,
    @Field("android_version") androidVersion: String,
    @Field("mac") mac: String,
    @Field("attribution_id") attributionId: String,
    @Field("imei_encrypted") imeiEncrypted: String,
    @Field("ruleId") ruleId: Int,
    @Field("after_register") afterRegister: Boolean,
    @Field("acct_group_id") acctGroupId: String,
    @Field("source") source: String,
  ): XYCall<EdithBaseResponse<LoginLoginResponse>, LoginLoginResponse>

  /**
   * 电信
   *
   */
  @FormUrlEncoded
  @POST("/api/sns/v5/user/login/ctcc")
  fun apiSnsV5UserLoginCtccPost(
    @Field("token") token: String,
    @Field("idfa") idfa: String,
    @Field("idfv") idfv: String,
    @Field("android_id") androidId: String,
    @Field("gw_auth") gwAuth: String,
    @Field("gaid") gaid: String,
    @Field("oaid") oaid: String,
    @Field("pasteboard") pasteboard: String,
    @Field("category") category: String,
    @Field("android_version") androidVersion: String,
    @Field("mac") mac: String,
    @Field("attribution_id") attributionId: String,
    @Field("imei_encrypted") imeiEncrypted: String,
    @Field("ruleId") ruleId: Int,
    @Field("after_register") afterRegister: Boolean,
    @Field("acct_group_id") acctGroupId: String,
    @Field("source") source: String,
  ): XYCall<EdithBaseResponse<LoginLoginResponse>, LoginLoginResponse>

  /**
   * 第三方通过临时 token 登陆
   *
   * @param token 第三方授权token
   * @param openid qq 用户openid
   * @param code 微信授权码
   * @param type 登陆类型(weixin、qq、sina)
   * @param lastLogin 是否决定登陆上次已登陆账号
   */
  @FormUrlEncoded
  @POST("/api/sns/v5/user/login/social")
  fun apiSnsV5UserLoginSocialPost(
    @Field("token") token: String,
    @Field("openid") openid: String,
    @Field("code") code: String,
    @Field("type") type: String,
    @Field("last_login") lastLogin: String,
    @Field("idfa") idfa: String,
    @Field("idfv") idfv: String,
    @Field("android_id") androidId: String,
    @Field("gaid") gaid: String,
    @Field("oaid") oaid: String,
    @Field("pasteboard") pasteboard: String,
    @Field("category") category: String,
    @Field("android_version") androidVersion: String,
    @Field("mac") mac: String,
    @Field("attribution_id") attributionId: String,
    @Field("imei_encrypted") imeiEncrypted: String,
    @Field("ruleId") ruleId: Int,
    @Field("after_register") afterRegister: Boolean,
    @Field("acct_group_id") acctGroupId: String,
    @Field("source") source: String,
  ): XYCall<EdithBaseResponse<LoginLoginResponse>, LoginLoginResponse>

  /**
   * 刷新用户sign
   *
   * @param ruleId 灰度标识
   */
  @FormUrlEncoded
  @POST("/api/sns/v1/user/refresh_session")
  fun postRefreshSession(
    @Field("ruleId") ruleId: Int,
  ): XYCall<JarvisBaseResponse<JarvisUserAuthorityRefreshSessionResult>, JarvisUserAuthorityRefreshSessionResult>

}
