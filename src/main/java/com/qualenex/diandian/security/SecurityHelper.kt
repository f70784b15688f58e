/*
 * Sets up the app's security SDKs and supplies helpers that depend on them. init always starts
 * Shield first, with the device id and a native-library loader. It then starts Tiny, either
 * directly or, when the crash-fix switch is on and the device is a vivo on SDK 35 or higher, on an
 * IO coroutine after a camera probe. After Tiny.init, device verification and a WalifyConfirm
 * provider are registered, and the provider turns captcha data into a deep link to an
 * identity-verify page. The interceptor factories supply request filters by content type, host and
 * path, and every method first asks PatchProxy and returns early when it reports the call handled.
 */
package com.qualenex.diandian.security

import android.app.Activity
import android.app.Application
import android.hardware.Camera
import android.text.TextUtils
import com.getkeepsafe.relinker.ReLinker
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.net.AntiSpamWalifyHandler
import com.qualenex.diandian.net.TinyInterceptor
import com.qualenex.diandian.utils.DeviceManufactureUtils
import com.qualenex.diandian.utils.SchemeUtil
import com.lorvodex.push.RouterManager
import com.lorvodex.redmap.basepoimap.utils.getScope
import com.lorvodex.robust.PatchProxy
import com.lorvodex.shield.http.Shield
import com.lorvodex.shield.http.XhsHttpInterceptor
import com.lorvodex.tiny.HostProvider
import com.lorvodex.tiny.Options
import com.lorvodex.tiny.Tiny
import com.lorvodex.tiny.walify.CaptchaData
import com.lorvodex.tiny.walify.Option
import com.lorvodex.tiny.walify.WalifyConfirm
import com.lorvodex.utils.ProcessManager
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.ChannelUtils
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.HashMap

object SecurityHelper {
    // Paths that skip the shield interceptor when the config switch is on
    @JvmField
    val ignoredApiPaths = setOf(
        "/api/sns/v2/system_service/config"
    )

    /**
     * Shield is always initialized synchronously before any Tiny work; on the vivo background path
     * Tiny may still be initializing when init returns, so code after this call should not assume
     * Tiny is ready.
     */
    fun init(app: Application) {
        if (PatchProxy.proxyVoid1Para(app, this, SecurityHelper::class.java, 28800)) {
            return
        }
        initShield(app)

        if (SecurityConfigHelper.isFixVIVOCrashEnabled()) {
            XHSLog.infoAppLog(TAG,"enableFixVIVOCrash == true, init tiny safely")
            initTinySafely(app)
        } else {
            XHSLog.infoAppLog(TAG,"enableFixVIVOCrash == false, init tiny")
            initTiny(app)
        }
    }
    private fun initShield(application: Application) {
        if (PatchProxy.proxyVoid1Para(application, this, SecurityHelper::class.java, 28803)) {
            return
        }
        // The trailing lambda takes each library name Shield passes to it and loads it with
        // ReLinker through loadNativeLibrary, using this application.
        Shield.initialize(
            application, DeviceUtils.getDeviceId(application),
            1474539543, true, null
        ) { s: String -> loadNativeLibrary(application, s) }
    }

    private fun initTinySafely(application: Application) {
        if (PatchProxy.proxyVoid1Para(application, this, SecurityHelper::class.java, 28801)) {
            return
        }
        // Both conditions must hold: a vivo device on SDK 34, or a non-vivo device on SDK 35,
        // initializes Tiny synchronously on the calling thread, the same as the switch-off path.
        val isVivo = (DeviceUtils.getSdkVersion()>=35) && DeviceManufactureUtils.isVivo()
        if(isVivo){
            // The probe and Tiny init run in order on the same IO coroutine, so Tiny starts only
            // after the camera calls return or fail.
            getScope().launch(Dispatchers.IO) {
                XHSLog.infoAppLog(TAG,"io thread init tiny")
                preloadCamera()
                initTiny(application)
            }
        }else{
            initTiny(application)
        }
    }

    //(仅vivo手机支持)预先触发调起系统的Camera，这里try一下
    private fun preloadCamera() {
        if (PatchProxy.proxyVoid0Para(this, SecurityHelper::class.java, 28804)) {
            return
        }
        // Catching Throwable, not just exceptions, keeps a camera failure from ending the
        // coroutine before initTiny runs; the error is only logged.
        try {
            XHSLog.infoAppLog(TAG, "try call Camera.getCameraInfo")
            val cameraInfo = Camera.CameraInfo()
            if (Camera.getNumberOfCameras() >= 0) {
                Camera.getCameraInfo(0, cameraInfo)
            }
        } catch (e: Throwable) {
            XHSLog.errorWithThrowableAndSubTag(
                TAG,
                e,
                "callCameraApiBeforeSecurityHelper, error"
            )
        }
    }

    private fun initTiny(application: Application) {
        if (PatchProxy.proxyVoid1Para(application, this, SecurityHelper::class.java, 28805)) {
            return
        }
        // Auto-start is on only in the main process, media scanning is off, and extra info comes
        // from buildCommonParams each time the provider lambda is invoked, so account values are
        // read at that moment.
        Tiny.init(
            application, Options.Builder()
                .setAppId("YOUR_TINY_APP_ID")
                .setChannel(ChannelUtils.getChannel(application))
                .setAutoStart(ProcessManager.getInstance().isMainProcess)
                .setEnableMediaScan(false)
                .setExtraInfoProvider { this.buildCommonParams() }
                .setHostProvider(object : HostProvider() {
                    // Prefers the top context from XYUtilsCenter when it is an Activity; when it
                    // is null or any other kind of context, this falls back to the HostProvider
                    // default.
                    override fun getActivity(): Activity? {
                        val result = PatchProxy.proxy0Para(this, javaClass, 29362)
                        if (result.isSupported) {
                            return result.result as Activity?
                        }
                        val topContext = XYUtilsCenter.getTopContext()
                        if (topContext is Activity) {
                            return topContext
                        }
                        return super.getActivity()
                    }
                })
                .build()
        )
        // These run only after Tiny.init returns and on the same thread, so on the vivo path they
        // also run on the IO coroutine.
        AntiSpamWalifyHandler.initDeviceVerify()
        initWalifyConfirm()
    }

    private fun initWalifyConfirm() {
        if (PatchProxy.proxyVoid0Para(this, SecurityHelper::class.java, 28806)) {
            return
        }
        WalifyConfirm.setConfirmProvider(object : WalifyConfirm.ConfirmProvider() {
            override fun show(from: Activity, captchaData: CaptchaData, appeal: Boolean) {
                if (PatchProxy.proxyVoid3Para(
                        from,
                        captchaData,
                        appeal,
                        this,
                        javaClass,
                        28947
                    )
                ) {
                    return
                }
                XHSLog.infoAppLog(TAG, "launchReactNativePage")
                // The captcha data is stored in DataHolder and only its key goes into the URL; the
                // !! on option and on key throws NullPointerException if either is null, before
                // any navigation happens.
                val key: String? = WalifyConfirm.DataHolder.register(captchaData)
                val option: Option = captchaData.option!!
                var schemeUrl: String = buildIdentityVerifyUrl(option, appeal)
                // Appends the key under CAPTCHA_DATA_KEY, then need_login=false, to the URL from
                // buildIdentityVerifyUrl; the result is handed to RouterManager for dispatch.
                schemeUrl = SchemeUtil.appendParam(
                    SchemeUtil.appendParam(
                        schemeUrl,
                        WalifyConfirm.DataHolder.CAPTCHA_DATA_KEY,
                        key!!
                    ),
                    "need_login", "false"
                )
                RouterManager.dispatchRewritten(schemeUrl)
            }
        }, false)
    }

    /**
     * Builds the query in a fixed order: verifyType and verifyBiz unencoded, verifyMsg only when
     * nonce is non-empty, theme for the non-transparent page, then sourceSite and verifyUuid
     * URL-encoded. For example, mode 1, style 2, nonce "a b", scene "s" and region "r" on the
     * non-transparent page give
     * ...identity-verify?verifyType=1&verifyBiz=2&verifyMsg=a+b&theme=light&sourceSite=s&verifyUuid=r.
     */
    private fun buildVerifyUrl(baseUrl: String, option: Option): String {
        val result = PatchProxy.proxy2Para(
            baseUrl,
            option,
            this,
            SecurityHelper::class.java,
            28808
        )
        if (result.isSupported) {
            return result.result as String
        }
        var url: String = (baseUrl + "?verifyType=" + option.mode
                + "&verifyBiz=" + option.style)

        if (!TextUtils.isEmpty(option.nonce)) {
            url += "&verifyMsg=" + try {
                URLEncoder.encode(option.nonce, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                URLEncoder.encode(option.nonce)
            }
        }
        // Exact string match against the non-appeal base URL, so the transparent appeal page never
        // gets theme=light.
        if (baseUrl == "appdiscover://rn/kuri/identity-verify") url += "&theme=light"

        return (url + "&sourceSite=" + try {
            URLEncoder.encode(option.scene, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            URLEncoder.encode(option.scene)
        }
                + "&verifyUuid=" + try {
            URLEncoder.encode(option.region, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            URLEncoder.encode(option.region)
        })
    }

    fun buildIdentityVerifyUrl(option: Option, appeal: Boolean): String {
        val result = PatchProxy.proxy2Para(
            option,
            appeal,
            this,
            SecurityHelper::class.java,
            28807
        )
        if (result.isSupported) {
            return result.result as String
        }
        // The appeal flag picks the page: false gives identity-verify with theme=light, while true
        // gives identity-verify-transparent with background_transparent_v2=true appended last,
        // after verifyUuid.
        val baseUrl =
            if (!appeal) {
                "appdiscover://rn/kuri/identity-verify"
            } else {
                "appdiscover://rn/kuri/identity-verify-transparent"
            }
        var url: String = (buildVerifyUrl(baseUrl, option))

        if (appeal) {
            url = "$url&background_transparent_v2=true"
        }
        return url
    }

    fun createApiRequestInterceptor(): TinyInterceptor {
        val result = PatchProxy.proxy0Para(
            this,
            SecurityHelper::class.java,
            28810
        )
        if (result.isSupported) {
            return result.result as TinyInterceptor
        }
        // The filter's matches answer comes from isNonMultipartRequest.
        return TinyInterceptor(object : TinyInterceptor.RequestFilter {
            override fun matches(request: Request): Boolean {
                val filterResult = PatchProxy.proxy1Para(request, this, javaClass, 29538)
                if (filterResult.isSupported) {
                    return filterResult.result as Boolean
                }
                return isNonMultipartRequest(request)
            }
        })
    }

    private fun isNonMultipartRequest(request: Request?): Boolean {
        val result = PatchProxy.proxy1Para(
            request,
            this,
            SecurityHelper::class.java,
            28811
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (request == null) return false

        val requestBody = request.body()
        val mediaType = requestBody?.contentType()
        // Case-insensitive check: a request with no body or no content type counts as
        // non-multipart and returns true, "application/json" returns true, "Multipart/form-data;
        // boundary=x" returns false, and a null request returns false.
        return (mediaType == null) || !mediaType.toString().lowercase().contains("multipart")
    }

    private fun loadNativeLibrary(application: Application, libName: String) {
        if (PatchProxy.proxyVoid2Para(
                application,
                libName,
                null,
                SecurityHelper::class.java,
                28812
            )
        ) {
            return
        }
        ReLinker.loadLibrary(application, libName)
    }

    /**
     * Returns true only for non-multipart requests whose host ends with api-host.example and, when
     * the skip switch is on, whose path is not in ignoredApiPaths. For example, host
     * a.api-host.example with path /api/sns/v2/system_service/config gives false with the switch
     * on and true with it off.
     */
    private fun isXhsRequest(request: Request): Boolean {
        val result = PatchProxy.proxy1Para(request, null, SecurityHelper::class.java, 28814)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val body = request.body()
        var isMultipart: Boolean = ((body != null)
                && (body.contentType() != null)
                && (body.contentType().toString().lowercase().contains("multipart")))

        var isXhs = false

        if (!isMultipart && (!SecurityConfigHelper.isSkipShieldForSystemConfigEnabled()
                    || !ignoredApiPaths.contains(request.url().encodedPath()))
        ) {
            isXhs = request.url().host().endsWith("api-host.example")
        }

        return isXhs
    }

    fun createShieldInterceptor(): XhsHttpInterceptor {
        val result = PatchProxy.proxy0Para(
            this,
            SecurityHelper::class.java,
            28809
        )
        if (result.isSupported) {
            return result.result as XhsHttpInterceptor
        }
        // The lambda makes isXhsRequest the request filter for the new interceptor.
        val interceptor: XhsHttpInterceptor =
            XhsHttpInterceptor.newInstance(
                "rebeka_rn"
            ) { request: Request -> isXhsRequest(request) }
        return interceptor
    }

    /**
     * Builds a new map on every call with the current session token, user id and app device id, so
     * the values match whichever account is logged in at that moment.
     */
    private fun buildCommonParams(): MutableMap<String, String> {
        val result = PatchProxy.proxy0Para(
            null,
            SecurityHelper::class.java,
            28813
        )
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as MutableMap<String, String>
        }
        val params: MutableMap<String, String> = HashMap()
        val accountManager: AccountManager = AccountManager
        params["sid"] = accountManager.getUserToken()
        params["uid"] = accountManager.userId
        params["device_id"] =
            DeviceUtils.getAppDeviceId()
        return params
    }

    private const val TAG = "SecurityHelper"
}
