/*
 * Builds the experiment fetcher that the A/B test library asks for. Each fetch posts the app
 * version and the session, device and user ids to EPXService, then merges the flag maps from the
 * response into one key-to-value map for the callback. getABRequestObservable builds the request
 * and adds thread binding and request logging. create returns an anonymous fetcher whose
 * fetchExperimentValues subscribes to that request, converts the response through
 * bean2XYExperimentValues and flags2ExperimentValue, and reports the result through onSuccess or
 * onFailure. The fetchParams argument is never read.
 */
package com.qualenex.common.epx

import android.text.TextUtils
import com.qualenex.common.account.AccountManager
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.epx.entities.ExpResponse
import com.qualenex.common.epx.entities.ExperimentData
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.common.utils.LogUtils
import com.qualenex.common.utils.RequestEvent
import com.qualenex.common.utils.autoBindThread
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.autoDispose
import com.lorvodex.abtest.entities.FetchParams
import com.lorvodex.abtest.http.XYExperimentFetcher
import com.lorvodex.abtest.http.XYExperimentFetcherFactory
import com.lorvodex.abtest.http.XYExperimentValue
import com.lorvodex.abtest.http.XYExperimentValues
import io.reactivex.Observable
import java.util.HashMap

class RemoteExperimentFetcherFactoryImpl : XYExperimentFetcherFactory {

    companion object {
        const val TAG = "RemoteExperimentFetcherFactoryImpl"

        const val SESSION_ID_UN_LOGIN = "un_login"
    }

    private fun getABRequestObservable(): Observable<ExpResponse> {
        // Logged-out users are sent with a placeholder session and user id
        val userToken = AccountManager.getUserToken()
        // TextUtils.isEmpty treats null and "" alike, so the request never carries an empty sid or
        // userId.
        val sid = if (TextUtils.isEmpty(userToken)) SESSION_ID_UN_LOGIN else userToken
        val userId = AccountManager.getUserId()
        val uid = if (TextUtils.isEmpty(userId)) SESSION_ID_UN_LOGIN else userId
        val reqData = ExpReqData(
            clientVersion = AppUtils.getAppVersionName(),
            sessionId = sid,
            deviceId = DeviceUtils.getDeviceId(),
            userId = uid
        )
        return RebekaApi.getEdithApi(EPXService::class.java).fetchABFlagByEdith(reqData)
            .autoBindThread().compose(
            LogUtils.getRequestLogObservableTransformer(
                RequestEvent(
                    TAG,
                    "[fetchABFlagByEdith]"
                )
            )
        )
    }

    override fun create(): XYExperimentFetcher {
        return object : XYExperimentFetcher {

            override fun fetchExperimentValues(
                fetchParams: FetchParams?,
                experimentCallback: XYExperimentFetcher.ExperimentCallback
            ) {
                // The request is rebuilt on every fetch, so a login or logout between fetches
                // changes the sid and userId sent.
                getABRequestObservable()
                    .map {
                        // Throwing inside map turns a response whose success is false into an
                        // error, so it reaches onFailure rather than onSuccess with empty values.
                        if (!it.success) {
                            throw Exception("Experiment fetch failed: success is false")
                        }
                        bean2XYExperimentValues(it)
                    }
                    .autoDispose(ScopeProvider.UNBOUND)
                    .subscribe(
                        { expValues ->
                            experimentCallback.onSuccess(expValues)
                        },
                        { throwable ->
                            experimentCallback.onFailure(throwable)
                        }
                    )
            }

            /**
             * expTrace and timeStamp are fixed, so only the flag map carries data from the
             * response.
             */
            fun bean2XYExperimentValues(bean: ExpResponse): XYExperimentValues {
                return XYExperimentValues(
                    values = flags2ExperimentValue(bean.data),
                    expTrace = "",
                    timeStamp = 0
                )
            }

            /**
             * Flags from all experiments merge into one map, and a later duplicate key overwrites
             * an earlier one: the entries [{a:1}, {a:2, b:3}] yield {a:2, b:3}. A null list gives
             * an empty map.
             */
            private fun flags2ExperimentValue(list: List<ExperimentData>?): Map<String, XYExperimentValue> {
                val hashMap: HashMap<String, XYExperimentValue> = HashMap()
                list?.forEach { experimentData ->
                    experimentData.flagValues.forEach { (key, value) ->
                        hashMap[key] = XYExperimentValue("", value, 0)
                    }
                }
                return hashMap
            }
        }
    }
}
