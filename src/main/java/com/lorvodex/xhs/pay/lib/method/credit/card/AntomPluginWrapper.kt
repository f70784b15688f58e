/*
 * Supplies the IAntomCreditPay service from the antom plugin as a one-item Observable. Each
 * subscription first unloads the plugin, then asks ServiceLoader for the service. Only when none
 * is found does it launch the plugin and look again from the launch callback, emitting either the
 * service or an error.
 */
package com.lorvodex.xhs.pay.lib.method.credit.card

import com.lorvodex.petal.core.common.base.PetalPluginLaunchCallback
import com.lorvodex.petal.core.common.exc.PetalLaunchException
import com.lorvodex.petal.pluginmanager.externalapi.PetalApi
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.pay.lib.spi.IAntomCreditPay
import io.reactivex.Observable

internal object AntomPluginWrapper {
    private const val PLUGIN_NAME = "antom"
    private const val TAG = "AntomPluginWrapper"

    fun observeAntomCreditPay(): Observable<IAntomCreditPay> {
        return Observable.create<IAntomCreditPay> { emitter ->
            val petalApi = PetalApi
            //1.先反加载一下插件
            petalApi.unloadPlugin(PLUGIN_NAME)

            //2.插件是否存在
            val service = ServiceLoader.create(IAntomCreditPay::class.java).getService()
            // Returning here keeps the plugin from being launched after the stream has already
            // completed.
            if (service != null) {
                XHSLog.errorAppLog(TAG, "getAntomCreditPay success")
                emitter.onNext(service)
                emitter.onComplete()
                return@create
            }

            //3.拉起插件
            petalApi.launchPlugin(PLUGIN_NAME, object : PetalPluginLaunchCallback {
                // redundantLaunch is not checked; success depends only on whether the service can
                // be found after the launch.
                override fun onLaunchResult(pluginName: String, redundantLaunch: Boolean) {
                    //4.再次检查
                    val service = ServiceLoader.create(IAntomCreditPay::class.java).getService()
                    if (service != null) {
                        XHSLog.errorAppLog(TAG, "getAntomCreditPay success")
                        emitter.onNext(service)
                        emitter.onComplete()
                    } else {
                        XHSLog.errorAppLog(TAG, "getAntomCreditPay fail!")
                        emitter.onError(RuntimeException("Service not found after plugin launch"))
                    }
                }

                // Launch failures pass through unchanged, so downstream receives the
                // PetalLaunchException itself.
                override fun onLaunchError(pluginName: String, launchException: PetalLaunchException) {
                    emitter.onError(launchException)
                }
            })
        }
    }
}
