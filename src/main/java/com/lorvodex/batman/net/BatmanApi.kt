/*
 * Builds the Retrofit client that push services are created from. The base URL comes from
 * PushConfig.pushInterval, and the client carries common parameters, a detailed user agent and
 * EdithServerErrorChecker. The default client is built lazily, on the first createService call
 * that finds no override. updateRetrofit installs an override that later createService calls
 * prefer.
 */
package com.lorvodex.batman.net

import android.os.Build
import com.lorvodex.batman.PushConfig
import com.lorvodex.batman.app.AppContext
import com.lorvodex.skynet.client.ArgumentsLoader
import com.lorvodex.skynet.client.XYOkHttpClientBuilder
import com.lorvodex.skynet.client.XYRetrofit
import com.lorvodex.skynet.client.XYRetrofitBuilder
import com.lorvodex.skynet.gateway.edith.XYEdithCallAdapterFactory
import com.lorvodex.skynet.gateway.edith.XYEdithJsonConverterFactory
import com.lorvodex.skynet.utils.NetStateHolder
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.utils.core.UIUtil

object BatmanApi {
  private const val betaBaseUrl = "http://beta.push-api.example/"
  private const val sitBaseUrl = "http://sit.push-api.example/"
  private const val prodBaseUrl = "https://push-api.example/"

  private var retrofit: XYRetrofit? = null
  /**
   * Everything inside, including the network type in the user agent and the environment choice, is
   * read once at first use. Later changes to PushConfig.pushInterval do not reach the default
   * client.
   */
  private val retrofitLazy = lazy {
    XYOkHttpClientBuilder().setCommonParametersProvider(
      ArgumentsLoader().apply {
        deviceId = DeviceUtils.getAppDeviceId()
        lang = "zh"
        platform = "android"
        versionName = AppUtils.getVersionName(AppContext.sApplication)
      }
    ).setUserAgent(
      System.getProperty("http.agent") +
        " Resolution/" + UIUtil.getScreenWidth() + "*" + UIUtil.getScreenHeight() +
        " Version/" + AppUtils.getVersionName(AppContext.sApplication) +
        " Build/" + AppUtils.getVersionCode(AppContext.sApplication) +
        " Device" + "/(" + Build.MANUFACTURER + ";" + Build.MODEL + ")" +
        " NetType/" + NetStateHolder.getNetType(AppContext.sApplication)
    ).build().run {

      // The run block's receiver is the OkHttp client just built. Passing it as callFactory makes
      // every request carry those common parameters and that user agent.
      XYRetrofitBuilder().baseUrl(
        when (PushConfig.pushInterval) {
          1 -> betaBaseUrl
          2 -> sitBaseUrl
          else -> prodBaseUrl
        }
      ).addCallAdapterFactory(XYEdithCallAdapterFactory())
        .addConverterFactory(XYEdithJsonConverterFactory())
        .setUseV2GsonConverter(true)
        .addRespInterceptor(EdithServerErrorChecker())
        .callFactory(this)
        .build()
    }
  }
  private val defaultRetrofit by retrofitLazy

  fun <T> createService(serviceClazz: Class<T>): T {
    // The client is chosen at each call, so an update reaches services created after it, such as a
    // PushModel constructed later.
    return retrofit?.create(serviceClazz) ?: defaultRetrofit.create(serviceClazz)
  }

  fun updateRetrofit(retrofit: XYRetrofit?) {
    // Passing null clears the override, and createService falls back to the default client.
    this.retrofit = retrofit
  }

}
