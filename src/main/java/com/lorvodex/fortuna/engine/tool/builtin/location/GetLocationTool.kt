/*
 * Answers a location request from the provider's cached fix when there is one, otherwise registers
 * a one-shot listener for live updates bounded by a timeout. execute checks the service, the
 * fine-location permission and provider availability in that order, preferring GPS over network.
 * Each live request is keyed by callId in pendingListeners. The location, provider-disabled and
 * timeout paths race on a per-call AtomicBoolean, so onComplete fires once. onCancel removes the
 * entry and stops updates without completing. The class also supplies LocationPermissionRule as
 * its pre-check rule.
 */
package com.lorvodex.fortuna.engine.tool.builtin.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.engine.auth.rules.AuthRuleProvider
import com.lorvodex.fortuna.engine.auth.rules.IAuthRule
import com.lorvodex.fortuna.engine.tool.FortunaToolDescriptor
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.ToolExecContext
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.engine.tool.ToolRuntime
import com.lorvodex.fortuna.log.FortunaLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * app.getLocation 工具 — 获取用户当前 GPS 定位
 * 使用 Android 原生 LocationManager
 *
 * 生命周期管理：
 * - pendingListeners: callId → (LocationManager, LocationListener) 映射
 * - onCancel: 移除 LocationListener，停止定位更新
 */
class GetLocationTool : IToolExecutor, AuthRuleProvider {

    override val name = "app.getLocation"
    override val description = "Get the user's current GPS location"
    override val runtime = ToolRuntime.CLIENT
    /**
     * Uses the same "location" key that LocationPermissionRule passes as permissionKeys when it
     * asks for consent.
     */
    override val permissions: List<String> = listOf("location")

    override val descriptor = FortunaToolDescriptor(
        name = name,
        description = description,
        parametersSchema = mapOf(
            "type" to "object",
            "properties" to mapOf(
                "timeout" to mapOf(
                    "type" to "number",
                    "description" to "Location request timeout in seconds, default 50"
                )
            )
        )
    )

    override val authRules: List<IAuthRule> = listOf(LocationPermissionRule())

    /** 待处理的 LocationListener 映射: callId → (LocationManager, LocationListener) */
    private val pendingListeners = ConcurrentHashMap<String, Pair<LocationManager, LocationListener>>()

    /**
     * The lint warning is suppressed because the runtime check below returns PERMISSION_DENIED
     * before any provider method is called.
     */
    @SuppressLint("MissingPermission")
    override fun execute(context: ToolExecContext, onComplete: (ToolExecResult) -> Unit) {
        val locationManager = FortunaAgentic.appContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (locationManager == null) {
            onComplete(ToolExecResult.ofError("TOOL_ERROR", "定位服务不可用"))
            return
        }

        // 检查权限
        if (ContextCompat.checkSelfPermission(
                FortunaAgentic.appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            onComplete(ToolExecResult.ofError("PERMISSION_DENIED", "位置权限未授予，无法发起定位请求"))
            return
        }

        // 检查定位服务是否可用，优先使用 GPS
        var provider = LocationManager.GPS_PROVIDER
        // GPS is used when enabled; if only network is enabled it is used instead; if neither is
        // enabled the call fails before anything is added to pendingListeners.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                onComplete(ToolExecResult.ofError("TOOL_ERROR", "定位服务未开启，请在系统设置中开启定位"))
                return
            }
            provider = LocationManager.NETWORK_PROVIDER
        }

        // 尝试获取最后已知位置（快速返回）
        val lastKnown = locationManager.getLastKnownLocation(provider)

        // A cached fix of any age is returned immediately, and in that case no listener or timeout
        // is registered.
        if (lastKnown != null) {
            FortunaLogger.debug("GetLocationTool", "Using last known location from $provider")
            onComplete(lastKnown.toExecResult())
            return
        }

        // 请求位置更新，收到第一个结果后即注销
        val callId = context.callId
        // Shared by the listener and the timeout, so whichever of the three completion paths wins
        // compareAndSet is the only one to call onComplete and unregister.
        val completed = AtomicBoolean(false)

        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (completed.compareAndSet(false, true)) {
                    unregisterRequest(callId, locationManager, this)
                    FortunaLogger.info("GetLocationTool", "app.getLocation succeeded: callId=$callId, lat=${location.latitude}, lng=${location.longitude}")
                    onComplete(location.toExecResult())
                }
            }

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {
                if (completed.compareAndSet(false, true)) {
                    unregisterRequest(callId, locationManager, this)
                    onComplete(ToolExecResult.ofError("TOOL_ERROR", "定位服务已关闭"))
                }
            }
        }

        // Stored before updates are requested, so onCancel can find and remove this listener for
        // the whole life of the request.
        pendingListeners[callId] = Pair(locationManager, listener)

        // Zero minimum time and distance ask for a fix as soon as one is available; callbacks
        // arrive on the main looper, the same thread the timeout runs on.
        locationManager.requestLocationUpdates(
            provider,
            0L,
            0f,
            listener,
            Looper.getMainLooper()
        )

        // Ends the call after the requested timeout in seconds (default 50) if no fix has arrived.
        val timeoutMs = ((context.args["timeout"] as? Number)?.toDouble() ?: 50.0) * 1000
        // Seconds are converted to milliseconds and truncated, e.g. a timeout of 1.5 gives 1500
        // ms; a missing or non-number timeout gives 50000 ms.
        Handler(Looper.getMainLooper()).postDelayed({
            // The identity check skips the timeout after a cancel or a completion, since both
            // remove the entry. It also skips it when the callId now maps to a different listener.
            if (pendingListeners[callId]?.second === listener && completed.compareAndSet(false, true)) {
                unregisterRequest(callId, locationManager, listener)
                onComplete(ToolExecResult.ofError("TOOL_ERROR", "定位请求超时"))
            }
        }, timeoutMs.toLong())
    }

    /**
     * 主动取消 pending 的定位请求：移除 LocationListener。
     */
    override fun onCancel(callId: String) {
        // Neither sets the completed flag nor calls onComplete; removing the map entry is what
        // keeps the pending timeout from firing later. An unknown callId only logs.
        pendingListeners.remove(callId)?.let { (locationManager, listener) ->
            removeLocationUpdates(locationManager, listener)
        }
        FortunaLogger.debug("GetLocationTool", "app.getLocation cancelled: callId=$callId")
    }

    /**
     * 移除定位监听。
     */
    @SuppressLint("MissingPermission")
    private fun removeLocationUpdates(manager: LocationManager, listener: LocationListener) {
        manager.removeUpdates(listener)
    }

    /**
     * 注销定位请求：统一处理 pendingListeners 移除 + removeLocationUpdates。
     */
    @SuppressLint("MissingPermission")
    private fun unregisterRequest(callId: String, manager: LocationManager, listener: LocationListener) {
        // Reached only by the path that won the completed flag, so each live request is
        // unregistered once by whichever path completed it.
        pendingListeners.remove(callId)
        removeLocationUpdates(manager, listener)
    }

    /**
     * Only latitude and longitude are reported, labelled WGS84; accuracy, altitude and fix time
     * are not included.
     */
    private fun Location.toExecResult(): ToolExecResult {
        return ToolExecResult.ofSuccess(
            mapOf(
                "latitude" to latitude,
                "longitude" to longitude,
                "coordType" to "WGS84"
            )
        )
    }
}
