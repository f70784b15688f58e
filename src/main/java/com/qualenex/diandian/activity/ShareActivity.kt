/*
 * Handles an incoming share link by checking the link, the caller id and the provider that owns
 * the attached content URI. It then reads Base64 text from that URI, decodes it to JSON and hands
 * the result to ShareSession before routing to the privacy, login or main page. onCreate starts
 * processShareData on a pool dispatcher, where parseShareData does all the I/O. Control then
 * switches to the main thread for session storage, navigation and finish. Every failed check sends
 * a tracking event with its own error code and the same traceId.
 */
package com.qualenex.diandian.activity

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.qualenex.common.account.AccountManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.share.ShareSession.ShareData
import com.qualenex.diandian.utils.TraceIdUtil
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import java.io.BufferedReader
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareActivity : BaseActivity() {
    /**
     * Generated once per activity instance and shared by the init event, every failure report and
     * the returned ShareData, so all events from one share attempt can be matched up.
     */
    private val traceId = TraceIdUtil.generateTraceId()
    companion object {
        private const val TAG = "dian-ShareActivity"

        // Sent as errorCode in tracking events. 10001 covers both a missing URI and a wrong scheme
        // or host, and 10003 covers stream, Base64 and JSON failures alike.
        private const val ERROR_CODE_INVALID_URI = "10001"      // 分享Uri非法
        private const val ERROR_CODE_INVALID_CONTENT_URI = "10002"  // 分享contentUri非法
        private const val ERROR_CODE_READ_EXCEPTION = "10003"   // 分享数据读取异常
        private const val ERROR_CODE_SCHEME_EXCEPTION = "10005" // source来源异常, 非小红书来源拒绝分享
        // Compared with the package name of the content provider that resolves the clip URI's
        // authority, not with the calling app.
        private const val XHS_PACKAGE_NAME = "com.lorvodex.xhs"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.adjustMaterialTheme(this)
        setContentView(R.layout.activity_share)
        // Reported before any parsing, so each share attempt records an init event even when a
        // later check fails.
        UBATrackerUtils.trackShareInitEvent(traceId)
        // 开启协程处理分享数据
        lifecycleScope.launch(XYThreadPools.fifthPool.asCoroutineDispatcher()) {
            processShareData()
        }
    }

    /**
     * 解析分享数据
     * @return ShareData 解析后的分享数据，如果解析失败返回null
     */
    private fun parseShareData(): ShareData? {
        // Checks run in this order: URI present, scheme and host, appId, content URI, then read
        // and decode. Each early return is preceded by one tracking event, and the first two
        // report empty version fields because the query has not been read yet.
        val uri = intent.data
        if (uri == null) {
            UBATrackerUtils.trackShareCustomEvent(
                xhsAppVersion = "",
                sdkVersion = "",
                source = "",
                content = "",
                isFailed = true,
                traceId = traceId,
                errorCode = ERROR_CODE_INVALID_URI,
                errorMsg = "分享Uri非法, Intent中没有URI数据",
                shareToken = ""
            )
            return null
        }

        if (uri.scheme != "rebeka" || uri.host != "share") {
            UBATrackerUtils.trackShareCustomEvent(
                xhsAppVersion = "",
                sdkVersion = "",
                source = "",
                content = "",
                isFailed = true,
                traceId = traceId,
                errorCode = ERROR_CODE_INVALID_URI,
                errorMsg = "分享Uri非法, 无效的URI scheme或host: ${uri.scheme}://${uri.host}",
                shareToken = ""
            )
            return null
        }

        // 解析URI参数（先提取，用于上报）
        val appId = uri.getQueryParameter("appId") ?: ""
        val appVersion = uri.getQueryParameter("appVersion") ?: ""
        val sdkVersion = uri.getQueryParameter("sdkVersion") ?: ""
        val timestamp = uri.getQueryParameter("timestamp") ?: ""
        XHSLog.infoAppLog(TAG, "URI参数 - appId: $appId, appVersion: $appVersion, sdkVersion: $sdkVersion, timestamp: $timestamp")

        if (appId != "xiaohongshu") {
            UBATrackerUtils.trackShareCustomEvent(
                xhsAppVersion = appVersion,
                sdkVersion = sdkVersion,
                source = appId,
                content = "",
                isFailed = true,
                traceId = traceId,
                errorCode = ERROR_CODE_SCHEME_EXCEPTION,
                errorMsg = "source来源异常, 非小红书来源拒绝分享, source: $appId",
                shareToken = ""
            )
            return null
        }

        // 获取clipData中的content URI
        val contentUri = getContentUri()
        if (contentUri == null) {
            UBATrackerUtils.trackShareCustomEvent(
                xhsAppVersion = appVersion,
                sdkVersion = sdkVersion,
                source = appId,
                content = "",
                isFailed = true,
                traceId = traceId,
                errorCode = ERROR_CODE_INVALID_CONTENT_URI,
                errorMsg = "分享contentUri非法, 未找到clipData中的content URI",
                shareToken = ""
            )
            return null
        }

        XHSLog.infoAppLog(TAG, "获取到content URI: $contentUri")

        // 读取并解码分享数据
        val shareDataStr = readShareDataFromUri(contentUri) { errorMsg ->
            UBATrackerUtils.trackShareCustomEvent(
                xhsAppVersion = appVersion,
                sdkVersion = sdkVersion,
                source = appId,
                content = "",
                isFailed = true,
                traceId = traceId,
                errorCode = ERROR_CODE_READ_EXCEPTION,
                errorMsg = "分享数据读取异常, $errorMsg",
                shareToken = ""
            )
        }

        // 如果读取失败，直接返回null
        if (shareDataStr.isNullOrEmpty()) {
            XHSLog.errorAppLog(TAG, "读取或解码contentURI失败或内容为空")
            return null
        }

        // 删除URI
        runCatching {
            contentResolver.delete(contentUri, null, null)
        }.apply {
            exceptionOrNull()?.let {
                XHSLog.errorAppLog(TAG, "删除 URI失败 $it")
            }
        }

        XHSLog.infoAppLog(TAG, "成功读取并解码分享消息，长度: ${shareDataStr.length}")
        // A JSON failure is reported with the raw decoded text as content but does not stop the
        // method: ShareData is still returned with shareInfo set to null.
        val shareInfo = runCatching {
            GsonUtils.gson.fromJson(shareDataStr, JsonObject::class.java)
        }.apply {
            exceptionOrNull()?.let {
                UBATrackerUtils.trackShareCustomEvent(
                    xhsAppVersion = appVersion,
                    sdkVersion = sdkVersion,
                    source = appId,
                    content = shareDataStr,
                    isFailed = true,
                    traceId = traceId,
                    errorCode = ERROR_CODE_READ_EXCEPTION,
                    errorMsg = "分享数据读取异常, 分享数据解析json失败, ${it.message}",
                    shareToken = ""
                )
            }
        }.getOrNull()

        return ShareData(
            shareInfo = shareInfo,
            appId = appId,
            appVersion = appVersion,
            sdkVersion = sdkVersion,
            traceId = traceId,
            timestamp = timestamp
        )
    }

    /**
     * 获取content uri
     */
    private fun getContentUri(): Uri? {
        // Only the first clip item is examined. If the authority is null or no provider resolves
        // for it, packageName is null and the URI is rejected just like one owned by another
        // package.
        val clipData = intent.clipData
        if (clipData != null && clipData.itemCount > 0) {
            val firstItem = clipData.getItemAt(0)
            val uri = firstItem.uri
            if (uri != null) {
                if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                    if (uri.authority?.let { packageManager.resolveContentProvider(it, 0) }?.packageName != XHS_PACKAGE_NAME) {
                        XHSLog.errorAppLog(TAG, "clipData URI不是小红书的provider: ${uri.authority}")
                        return null
                    }
                    return uri
                } else {
                    XHSLog.errorAppLog(TAG, "clipData URI不是content scheme: ${uri.scheme}")
                    return null
                }
            } else {
                XHSLog.errorAppLog(TAG, "clipData item中没有URI")
                return null
            }
        } else {
            XHSLog.errorAppLog(TAG, "clipData为空或没有item")
            return null
        }
    }

    /**
     * 从content URI读取分享数据并解码
     * @param uri content URI
     * @param onError 错误回调，用于上报错误
     * @return 解码后的分享数据，失败返回null
     */
    private fun readShareDataFromUri(
        uri: Uri,
        onError: (String) -> Unit
    ): String? {
        // Declared outside the try block so that the finally block can close whichever of them was
        // opened.
        var inputStream: InputStream? = null
        var reader: BufferedReader? = null

        try {
            // 使用ContentResolver打开文件
            inputStream = contentResolver.openInputStream(uri)

            if (inputStream == null) {
                onError("无法打开content URI的输入流")
                return null
            }

            // 使用BufferedReader逐行读取文件内容（不保留换行符）
            reader = inputStream.bufferedReader()
            val builder = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                builder.append(line)
            }
            val content = builder.toString()

            if (content.isEmpty()) {
                onError("文件内容为空")
                return null
            }

            // 读取到的是Base64编码内容，需要解码
            XHSLog.infoAppLog(TAG, "读取到Base64编码内容，长度: ${content.length}")
            // Only decoding errors are caught here and reported as Base64 failures. Errors from
            // opening or reading the stream reach the outer catch instead.
            val decoded = runCatching {
                decodeBase64(content)
            }.apply {
                exceptionOrNull()?.let {
                    onError("Base64解码失败: ${it.message}")
                }
            }.getOrNull()
            return decoded

        } catch (e: Exception) {
            onError("读取content URI异常, ${e.message}")
            return null
        } finally {
            // Closing the reader also closes the stream it wraps. The separate inputStream close
            // covers the case where the reader was never created.
            try {
                reader?.close()
                inputStream?.close()
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "关闭流异常", e)
            }
        }
    }

    /**
     * Base64解码
     * @param base64Content Base64编码的内容
     * @return 解码后的字符串
     */
    private fun decodeBase64(base64Content: String): String {
        // URL_SAFE selects the alphabet that uses '-' and '_' in place of '+' and '/'. Malformed
        // input throws IllegalArgumentException, which the caller's runCatching turns into an
        // onError report.
        val decodedBytes = Base64.decode(base64Content, Base64.NO_WRAP or Base64.URL_SAFE)
        val decoded = String(decodedBytes, Charsets.UTF_8)
        XHSLog.debugAppLog(TAG, "Base64解码成功，消息长度: ${decoded.length}, data: $decoded")
        return decoded
    }

    /**
     * 启动隐私授权页
     */
    private fun launchPrivacyPage() {
        MainService.startSplashActivity(this)
    }

    /**
     * 启动登录页
     */
    private fun launchLoginPage() {
        // Reuses the class of the last RedLoginActivity or PhoneLoginActivity in the activity
        // list, falling back to RedLoginActivity. With CLEAR_TOP and SINGLE_TOP, an existing
        // instance is brought forward and the activities above it are removed.
        val activityList = XYUtilsCenter.getActivityList()
        val topActivity = activityList.lastOrNull { activity ->
            activity is RedLoginActivity || activity is PhoneLoginActivity
        }
        val intent = if (topActivity != null) {
            Intent(this, topActivity::class.java)
        } else {
            Intent(this, RedLoginActivity::class.java)
        }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        XHSLog.infoAppLog(TAG, "已启动登录页，分享数据在ShareSession中")
    }

    /**
     * 启动正式主页
     */
    private fun launchMainPage() {
        // Passing 0 for both animations suppresses the transition before the main page starts.
        overridePendingTransition(0, 0)
        MainService.startNordaDorPageActivity(this)
        XHSLog.infoAppLog(TAG, "已启动正式主页，分享数据暂存在ShareSession中")
    }

    /**
     * 处理分享数据（主入口）
     * 包含：解析分享数据 → 存储到ShareSession → 登录态检查
     */
    private suspend fun processShareData() {
        // Runs on the pool thread that launched this coroutine. Only the session and navigation
        // work below moves to the main thread.
        val shareData = parseShareData()

        withContext(Dispatchers.Main){
            if (shareData == null) {
                XHSLog.errorAppLog(TAG, "无效的分享数据，关闭ShareActivity")
            }

            // 存储到ShareSession（暂存，供后续流程使用）
            XHSLog.infoAppLog(
                TAG,
                "收到分享数据 - appId: ${shareData?.getAppId()}, shareData: ${shareData?.toString()}, timestamp: ${shareData?.getTimestamp()}"
            )
            // startSession receives null when parsing failed, and the routing below runs the same
            // way in that case.
            ShareSession.startSession(shareData)
            XHSLog.infoAppLog(TAG, "分享数据已存储到ShareSession")



            // 隐私协议检查，决定跳转方向
            val isAgreePrivacy = Settings.isShowUserPrivacy()

            // 登录态检查
            val isLogin = AccountManager.checkUserInfo()


            XHSLog.infoAppLog(
                TAG,
                "processShareData: isAgreePrivacy=$isAgreePrivacy, isLogin=$isLogin"
            )

            if (!isAgreePrivacy) {
                launchPrivacyPage()
            } else {
                // 若未登录，跳转登录页（分享数据在Session中）；若已登录，直接进主页
                if (!isLogin) {
                    launchLoginPage()
                } else {
                    launchMainPage()
                }
            }

            // 关闭ShareActivity
            finish()
            // 关闭切换动画
            overridePendingTransition(0, 0)
        }

    }

}
