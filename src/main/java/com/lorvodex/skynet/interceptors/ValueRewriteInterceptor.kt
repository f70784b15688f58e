/*
 * Adds common API parameters to each outgoing OkHttp request, then passes the rebuilt request down
 * the chain. Three inputs decide one flag: the addToQueryOrBody switch, a DontAddToQueryOrBody tag
 * on the request, and an exact encoded-path match in whiteBlackList. That flag and argumentsLoader
 * go to ApiCommonParamsUtil.addCommonParams.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.args.ApiCommonParametersProvider
import com.lorvodex.skynet.args.DontAddToQueryOrBody
import com.lorvodex.skynet.utils.ApiCommonParamsUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * @property argumentsLoader 自定义实现一个参数提供类
 * @property addToQueryOrBody 是否将默认参数添加到请求的Query或者Body中，默认值：true
 */
class ValueRewriteInterceptor @JvmOverloads constructor(private val argumentsLoader: ApiCommonParametersProvider, var addToQueryOrBody: Boolean = true, var whiteBlackList: HashSet<String> = HashSet()) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // body below.
        val result = PatchProxy.proxy1Para(chain, this, ValueRewriteInterceptor::class.java, 38193)
        if (result.isSupported) {
            return result.result as Response
        }
        val rawRequest = chain.request()
        val exclusiveAddFlag = rawRequest.tag(DontAddToQueryOrBody::class.java)
        // Example: with addToQueryOrBody true but the request tagged DontAddToQueryOrBody, the
        // flag starts false.
        var addParamFlag = addToQueryOrBody && exclusiveAddFlag==null
        // Paths in whiteBlackList get the common parameters even when adding is otherwise off
        if (!addParamFlag && whiteBlackList.contains(rawRequest.url().encodedPath())) {
            addParamFlag = true
        }
        // The flag is passed along rather than used to skip the call, so addCommonParams runs for
        // every request.
        val request = ApiCommonParamsUtil.addCommonParams(rawRequest, argumentsLoader, addParamFlag)
        return chain.proceed(request)
    }
}
