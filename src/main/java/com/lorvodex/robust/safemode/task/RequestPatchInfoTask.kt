/*
 * Callable that POSTs a PatchRequest as JSON and turns the response into cached patches. It
 * accepts only HTTP 200 and reads the body into one string. It parses the top-level object's
 * "data" field as PatchData and rejects it if PatchUtils.isLegalPatchData fails. Each item then
 * gets the response's appVersionCode, abi and baseType and is added to RobustCache. Next the
 * listener is notified, and any invalid versions are recorded. Every failure ends in
 * onRequestPatchInfoFailed and a false result.
 */
package com.lorvodex.robust.safemode.task

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorvodex.robust.RobustCache
import com.lorvodex.robust.bean.PatchData
import com.lorvodex.robust.bean.PatchRequest
import com.lorvodex.robust.safemode.error.RobustSMException
import com.lorvodex.robust.safemode.external.IRequestPatchInfoListener
import com.lorvodex.robust.safemode.utils.Logger
import com.lorvodex.robust.utils.PatchUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

/**
 * 请求服务端patch补丁信息
 *
 */
class RequestPatchInfoTask(
    private val url: URL,
    private val request: PatchRequest,
    private val platFormInfo: String?,
    private var timeout: Int,
    private val requestPatchInfoListener: IRequestPatchInfoListener?
) :
    Callable<Boolean> {

    @TryCatchReviewed
    override fun call(): Boolean {
        Logger.logD("开始请求patch信息")
        // Declared outside the try so the failure log can show whatever was parsed; it is null if
        // the failure came before parsing.
        var patchData: PatchData? = null
        var connection: HttpURLConnection? = null
        try {
            // A URL that does not open an HTTP connection fails this cast and is reported through
            // the catch block.
            connection = url.openConnection() as HttpURLConnection
            // 设置请求方法和头部信息
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json")
            platFormInfo?.let {
                // The platform header is sent only when platFormInfo is non-null.
                connection.setRequestProperty("xy-platform-info", it)
            }

            // doOutput must be true before outputStream is used to send the request body.
            connection.doOutput = true
            connection.doInput = true
            // One value in milliseconds serves as both the connect and the read limit, so with the
            // default 5000 each phase may take up to 5 seconds.
            connection.connectTimeout = timeout
            connection.readTimeout = timeout

            val jsonInputString: String = Gson().toJson(request)

            // 写入请求体数据
            connection.outputStream.use { os ->
                val input = jsonInputString.toByteArray(Charsets.UTF_8)
                os.write(input)
                os.flush()
            }

            // 获取响应码
            val responseCode = connection.responseCode
            // Only 200 counts as success, so a 204 or any other 2xx goes to the failure branch.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 读取响应数据
                var inputStream = connection.inputStream
                var reader: BufferedReader? = null
                val response = StringBuilder()

                reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8192)

                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    response.append(line)
                }
                // A body whose top level is not a JSON object throws here and is reported as a
                // failure.
                val jsb = JsonParser().parse(response.toString()).asJsonObject

                // A missing "data" field makes fromJson return null, which the next check rejects.
                patchData = Gson().fromJson(jsb.get("data"), PatchData::class.java)
                if (patchData == null || !PatchUtils.isLegalPatchData(patchData)) {
                    throw RobustSMException("request patch info is illegal")
                }
                // Items carry only their own fields, so the shared values from the response are
                // copied onto each item before caching; a patch already in the cache is not
                // replaced.
                patchData.items?.forEach {
                    it.appVersionCode = patchData.appVersionCode
                    it.abi = patchData.abi
                    it.baseType = patchData.baseType
                    RobustCache.addAPatchIfAbsent(it)
                }
                // Runs before the invalid versions are recorded, so this callback cannot see the
                // new ones in RobustCache yet.
                requestPatchInfoListener?.onRequestPatchInfoSuccess(patchData)
                Logger.logD("请求patch信息成功，$patchData")
                // A null or empty invalidVersions list leaves the cache unchanged.
                if (patchData.invalidVersions?.isNotEmpty() == true) {
                    RobustCache.addAllInvalidPatchVersion(patchData.invalidVersions!!)
                }
                connection.disconnect()
                return true
            } else {
                throw RobustSMException("request patch info failed, HTTP error code: $responseCode")
            }
        } catch (e: Throwable) {
            // Any throw inside the try ends here, including one raised by the success callback.
            requestPatchInfoListener?.onRequestPatchInfoFailed(e)
            Logger.logE("request patch info failed,$patchData", e)
            connection?.disconnect()
            return false
        }
    }
}
