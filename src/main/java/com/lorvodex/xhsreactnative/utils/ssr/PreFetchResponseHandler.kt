/*
 * Parses a first-screen response body with Gson and turns it into one status emission on the
 * shared subject. On code 0 with data and a render sequence, it stores the sequence and server
 * data under pageName in ReactSSRDataManager, prefetches images, updates dimensions, records the
 * top-level responseTime and emits success. Every other outcome emits failure. subject and
 * pageName must be set before invoking.
 */
package com.lorvodex.xhsreactnative.utils.ssr

import com.facebook.react.infra.ReactSSRDataManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvodex.rn.tracker.SSRApmTrack
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.subjects.BehaviorSubject
import okhttp3.ResponseBody

class PreFetchResponseHandler : (ResponseBody?) -> Unit {

    lateinit var subject: BehaviorSubject<SSRRequestStatus>

    lateinit var pageName: String

    /**
     * Used only for the logged elapsed time, responseTime minus startTime.
     */
    var startTime: Long = 0L

    var isPreload = false
    override operator fun invoke(body: ResponseBody?) {
        onResponse(body)
    }
    private fun onResponse(response: ResponseBody?) {
        if (PatchProxy.proxyVoid1Para(response, this, PreFetchResponseHandler::class.java, 71094)) {
            return
        }
        // use closes the body after reading; a null body leaves bean null, which takes the failure
        // branch with errorCode set to -1.
        var bean = response?.use {
            Gson().fromJson<ResponseData>(it.charStream(), object :
                TypeToken<ResponseData>() {}.type)
        }
        if (bean?.code == 0) {
            val data = bean?.data
            val renderSequence = data?.renderSequence
            // A success code without data or a render sequence emits a failed status.
            if (data == null || renderSequence == null) {
                subject.onNext(SSRRequestStatus(false, isPreload))
                return
            }
            ReactSSRDataManager.getInstance().putSequenceData(pageName, renderSequence)
            RnFirstScreenUtils.prefetchImages(renderSequence)
            ReactFirstScreenInterceptor.updateDimensions(data.dimensions)
            ReactSSRDataManager.getInstance().putString(pageName, data.serverData)
            responseTime = System.currentTimeMillis()
            XHSLog.debugAppLog("ssr ==>", "SSR接口请求耗时: ${responseTime - startTime}")

            subject.onNext(SSRRequestStatus(true, isPreload))
        } else {
            errorCode = bean?.code ?: -1
            XHSLog.debugAppLog("ssr ==>", "SSR接口业务失败 code: ${bean?.code}")
            SSRApmTrack.ssrRenderTracker(false, bean?.code.toString(), false)
            subject.onNext(SSRRequestStatus(false, isPreload))
        }
    }
}
