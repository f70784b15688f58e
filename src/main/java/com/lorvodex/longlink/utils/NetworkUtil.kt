/*
 * Tracks device connectivity and passes each change to one stored callback. listenNetworkState
 * records the current state first. On API 23 it then registers a CONNECTIVITY_ACTION receiver; on
 * other versions it requests a network over several transports with a NetworkCallback, and falls
 * back to the receiver if that request throws. Both paths go through updateNetworkState, which
 * overwrites the shared connected flag and then notifies. The receiver reads the lateinit callback
 * field, so listenNetworkState must assign it before any broadcast arrives.
 */
package com.lorvodex.longlink.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed

object NetworkUtil {
    interface NetworkConnectivityChangedCallback {
        fun onNetworkChanged(connected:Boolean) // 网络状态变化的回调方法
    }

    private var connected: Boolean = false

    /**
     * Only the receiver reads this field, and reading it before listenNetworkState assigns it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mNetworkChangedCallback: NetworkConnectivityChangedCallback // 网络状态变化的回调对象

    /**
     * There is one shared instance, so registerNetworkReceiver can unregister the earlier
     * registration before registering again.
     */
    private val mNetworkReceiver = object : BroadcastReceiver() { // 广播接收器，用于监听网络状态变化
        override fun onReceive(context: Context, intent: Intent) { // 当广播接收到网络状态变化时调用
            if(PatchProxy.proxyVoid2Para(
                    context,
                    intent,
                    this,
                    javaClass, 44890)) return
            // Availability is worked out again from the ConnectivityManager instead of being read
            // from the intent.
            val isNetworkAvailable = isNetworkAvailable(context) // 检查网络是否可用
            NetworkUtil.updateNetworkState(isNetworkAvailable, mNetworkChangedCallback) // 更新网络状态并通过回调对象通知结果
        }
    }

    private fun isNetworkAvailable(context: Context):Boolean {
        // When PatchProxy reports the call as supported, its result replaces the whole method
        // body. The same check opens every method here.
        val systemService = PatchProxy.proxy1Para(
            context, this, NetworkUtil::class.java, 44918
        )
        if (systemService.isSupported) return systemService.result as Boolean
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager // 获取ConnectivityManager对象
        // Returns true whenever a default network exists, whatever its transport and whether or
        // not it is validated.
        return connectivityManager.activeNetwork != null // 检查是否有活动的网络连接
    }

    @TryCatchReviewed
    private fun registerNetworkReceiver(context: Context) {
        if (PatchProxy.proxyVoid1Para(
                context,
                this,
                NetworkUtil::class.java,
                44917
            )
        ) return
        try {
            // Unregistering first stops a repeated call from leaving two registrations. On the
            // first call nothing is registered yet, so Android throws IllegalArgumentException,
            // which is caught and only logged.
            context.unregisterReceiver(mNetworkReceiver)
        } catch (e: Exception) { // 捕获任何异常
            LogUtil.log("NetworkUtil", "listenNetWorkState23", e) // 记录异常日志
        }
        context.registerReceiver(
            mNetworkReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        ) // 注册广播接收器，监听网络状态变化
    }

    /**
     * 监听网络状态变化
     *
     * @param context 上下文
     * @param changedCallback 状态变化的回调
     */
    @TryCatchReviewed
    fun listenNetworkState(
        context: Context,
        changedCallback: NetworkConnectivityChangedCallback
    ) {
        if (PatchProxy.proxyVoid2Para(
                context,
                changedCallback,
                this,
                NetworkUtil::class.java,
                44910
            )
        ) return
        // Assigned before any registration, so the receiver never reads an uninitialized field.
        mNetworkChangedCallback = changedCallback // 设置网络状态变化的回调对象
        // The initial state is stored but not passed to the callback; only later changes notify
        // it.
        connected = NetworkUtil.isNetworkAvailable(context) // 检查网络是否可用，并将结果存储在connected变量中
        // Only API level 23 exactly takes the receiver path; API 22 or 24, for example, go on to
        // requestNetwork.
        if (Build.VERSION.SDK_INT == 23) { // 如果SDK版本为23（Android 6.0）
            registerNetworkReceiver(context) // 调用registerNetworkReceiver方法来监听网络状态变化
            return
        }
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager // 获取ConnectivityManager对象
        // 创建网络请求构建器
        val networkRequestBuilder = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)

        // 尝试添加 WiFi Aware 和 LoWPAN 的传输类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TRANSPORT_WIFI_AWARE exists from API 26 and TRANSPORT_LOWPAN from API 27, hence the
            // version checks. A throw here only skips that one transport.
            try {
                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI_AWARE) // 从 Android 8.0 开始添加 WiFi_AWARE 传输类型
            } catch (e: Exception) { // 捕获任何异常
                LogUtil.log("NetworkUtil", "NetworkCapabilities.TRANSPORT_WIFI_AWARE", e) // 记录异常日志
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            try {
                networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_LOWPAN) // 从 Android 8.1 开始添加 LoWPAN 传输类型
            } catch (e: Exception) { // 捕获任何异常
                LogUtil.log("NetworkUtil", "NetworkCapabilities.TRANSPORT_LOWPAN", e) // 记录异常日志
            }
        }
        // Transport types added to a NetworkRequest are alternatives, so a network on any listed
        // transport triggers these callbacks. This callback uses the changedCallback parameter
        // directly, not the field.
        val networkCallback: ConnectivityManager.NetworkCallback =
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) { // 网络可用时调用
                    if (PatchProxy.proxyVoid1Para(
                            network, this, javaClass, 44862
                        )
                    ) return
                    NetworkUtil.updateNetworkState(true, changedCallback) // 更新网络状态为可用，并通过回调对象通知结果
                }

                override fun onLost(network: Network) { // 网络丢失时调用
                    if (PatchProxy.proxyVoid1Para(
                            network, this, javaClass, 44863
                        )
                    ) return
                    NetworkUtil.updateNetworkState(false, changedCallback) // 更新网络状态为不可用，并通过回调对象通知结果
                }
            }
        // If requestNetwork throws, listening still works through the broadcast receiver, which is
        // registered before the error is logged.
        try {
            connectivityManager.requestNetwork(networkRequestBuilder.build(), networkCallback) // 请求网络并注册网络回调对象，用于监听网络状态变化
        } catch (e: Exception) { // 捕获任何异常
            registerNetworkReceiver(context) // 调用registerNetworkReceiver方法来监听网络状态变化
            LogUtil.log("NetworkUtil", "requestNetwork", e) // 记录异常日志
        }
    }

    /**
     * The new value is not compared with the previous one, so each of several onAvailable events
     * in a row notifies the callback with true.
     */
    private fun updateNetworkState(
        connected: Boolean,
        changedCallback: NetworkConnectivityChangedCallback
    ) {
        if (PatchProxy.proxyVoid2Para(
                java.lang.Boolean.valueOf(connected),
                changedCallback,
                this, NetworkUtil::class.java, 44905
            )
        ) return
        // Qualified with NetworkUtil because the parameter shadows the field of the same name.
        NetworkUtil.connected = connected // 设置网络状态为指定值
        changedCallback.onNetworkChanged(connected) // 通过回调对象通知结果
    }

}
