/*
 * Wraps the platform location service to answer location questions for callers, with each outcome
 * reported as a LocationResult of either coordinates or an error code and message. getLastLocation
 * reads cached fixes, requestSingleLocation suspends until one live fix arrives or two seconds
 * pass, and getLocationUpdates streams fixes as a Flow until the collector stops. Each path checks
 * permission, then whether GPS or network is enabled, before it touches the provider.
 * getCountryInfo turns coordinates into a country name through Geocoder.
 */
package com.qualenex.common

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * 位置管理器，位置相关工具管理
 */
class XLocationManager(private val context: Context) {
    /**
     * Obtained once from the given context and shared by every method, so all listeners are
     * registered and removed on this same instance.
     */
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * The interval and distance are passed together to each requestLocationUpdates call, so a new
     * fix is delivered only after at least 1000 ms and a move of at least 10 metres.
     */
    companion object {
        // 位置更新的最小时间间隔（毫秒）
        private const val UPDATE_INTERVAL = 1000L

        /**
         * Minimum movement in metres between delivered updates.
         */
        private const val MIN_DISTANCE = 10f

        // 错误码定义
        const val ERROR_CODE_UNKNOW = 0

        /**
         * Callers tell error kinds apart by these codes in LocationResult.Error, not by the
         * message text.
         */
        const val ERROR_CODE_NO_PERMISSION = 1

        const val ERROR_CODE_NO_SERVICE = 2

        /**
         * Produced only when requestSingleLocation gets no result within its time limit.
         */
        const val ERROR_CODE_TIMEOUT = 3 // 超时错误码


    }

    /**
     * 位置返回
     */
    sealed class LocationResult {
        /**
         * 成功的返回
         */
        data class Success(val latitude: Double, val longitude: Double) : LocationResult()
        /**
         * 错误
         */
        data class Error(val code: Int, val message: String) : LocationResult()
    }

    /**
     * 检查定位权限
     */
    private fun hasLocationPermission(): Boolean {
        // Either fine or coarse permission is enough to pass this check.
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 获取国家信息（根据经纬度查询）
     * @param latitude 纬度
     * @param longitude 经度
     * @return 国家信息字符串
     */
    fun getCountryInfo(latitude: Double, longitude: Double): String {
        // The default locale makes countryName come back in the device language.
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            // Asks for at most one address, so only the closest match is used.
            val addresses = geocoder.getFromLocation(latitude, longitude, 1)
            if (addresses != null && addresses.isNotEmpty()) {
                val address = addresses.first()
                // An address without a country name gives an empty string, just like no address or
                // an IOException below.
                return address.countryName ?: ""
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 获取上次位置
     */
    @SuppressLint("MissingPermission")
    fun getLastLocation(): LocationResult {
        // Permission is checked before service state, so a device with both missing reports
        // ERROR_CODE_NO_PERMISSION.
        if (!hasLocationPermission()) {
            return LocationResult.Error(ERROR_CODE_NO_PERMISSION, "需要位置权限")
        }

        if (!isLocationEnabled()) {
            return LocationResult.Error(ERROR_CODE_NO_SERVICE, "请开启位置服务")
        }

        // The GPS cache is preferred, and network is read only when GPS has no stored fix.
        return try {
            // 优先尝试GPS定位
            var location: Location? = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            
            // 如果GPS定位失败，尝试网络定位
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }

            if (location != null) {
                LocationResult.Success(location.latitude, location.longitude)
            } else {
                LocationResult.Error(ERROR_CODE_UNKNOW, "无法获取上次位置")
            }
        } catch (e: Exception) {
            // Any provider exception, such as a SecurityException after permission is withdrawn,
            // becomes an ERROR_CODE_UNKNOW result instead of propagating.
            LocationResult.Error(ERROR_CODE_UNKNOW, "获取位置失败: ${e.message}")
        }
    }

    /**
     * 检查位置服务是否开启
     */
    fun isLocationEnabled(): Boolean {
        // True when at least one of the two providers is on, for example GPS off but network on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * 请求单次位置更新
     */
    @SuppressLint("MissingPermission")
    suspend fun requestSingleLocation(): LocationResult {
        // 使用 withTimeoutOrNull 设置超时
        val timeoutMillis  = 2000L
        // If nothing resumes the continuation within 2000 ms, withTimeoutOrNull cancels it and
        // returns null, which the elvis operator at the end turns into ERROR_CODE_TIMEOUT.
        return withTimeoutOrNull(timeoutMillis ) {
            suspendCancellableCoroutine<LocationResult> { continuation ->
                if (!hasLocationPermission()) {
                    continuation.resume(LocationResult.Error(ERROR_CODE_NO_PERMISSION, "需要位置权限"))
                    return@suspendCancellableCoroutine
                }

                if (!isLocationEnabled()) {
                    continuation.resume(LocationResult.Error(ERROR_CODE_NO_SERVICE, "请开启位置服务"))
                    return@suspendCancellableCoroutine
                }
                // Both providers share one listener, and a continuation may be resumed only once,
                // so this flag stops a second fix or a later callback from resuming it again.
                var isCompleted = false
                val locationListener = object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        if (!isCompleted) {
                            isCompleted = true
                            // Unregisters the listener from both providers after the first fix, so
                            // later GPS or network updates are not delivered.
                            locationManager.removeUpdates(this)
                            continuation.resume(
                                LocationResult.Success(location.latitude, location.longitude)
                            )
                        }
                    }

                    override fun onProviderEnabled(provider: String) {}

                    // Ends the wait with an error only when both providers are now off; losing
                    // just one leaves the other still able to deliver a fix.
                    override fun onProviderDisabled(provider: String) {
                        if (!isCompleted && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                            !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        ) {
                            isCompleted = true
                            locationManager.removeUpdates(this)
                            continuation.resume(LocationResult.Error(ERROR_CODE_NO_SERVICE, "位置服务已关闭"))
                        }
                    }

                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                }

                try {
                    // 尝试使用GPS定位
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // Registering on both enabled providers lets whichever produces a fix
                        // first complete the request.
                        locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            UPDATE_INTERVAL,
                            MIN_DISTANCE,
                            locationListener
                        )
                    }
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL, MIN_DISTANCE, locationListener)
                    }

                    // Provider state is read again after registration, so a provider switched off
                    // in between is caught here.
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                        !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ) {
                        continuation.resume(LocationResult.Error(ERROR_CODE_UNKNOW, "没有可用的位置服务"))
                        return@suspendCancellableCoroutine
                    }

                    // On timeout or caller cancellation the listener is removed, unless a callback
                    // already did so.
                    continuation.invokeOnCancellation {
                        if (!isCompleted) {
                            locationManager.removeUpdates(locationListener)
                        }
                    }
                } catch (e: Exception) {
                    // Resumes only if no callback got there first.
                    if (!isCompleted) {
                        isCompleted = true
                        continuation.resume(LocationResult.Error(ERROR_CODE_UNKNOW, "请求位置更新失败: ${e.message}"))
                    }
                }
            }
        } ?: LocationResult.Error(ERROR_CODE_TIMEOUT, "获取位置超时")
    }

    /**
     * 获取实时位置更新流
     */
    @SuppressLint("MissingPermission")
    fun getLocationUpdates(): Flow<LocationResult> = callbackFlow {
        // Each early exit sends one error and closes the channel, so the collector gets a single
        // item and then the flow completes.
        if (!hasLocationPermission()) {
            send(LocationResult.Error(ERROR_CODE_NO_PERMISSION, "需要位置权限"))
            close()
            return@callbackFlow
        }

        if (!isLocationEnabled()) {
            trySend(LocationResult.Error(ERROR_CODE_NO_SERVICE, "请开启位置服务"))
            close()
            return@callbackFlow
        }

        val locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // trySend does not suspend inside the callback, and a fix that does not fit the
                // channel buffer is dropped.
                trySend(LocationResult.Success(location.latitude, location.longitude))
            }

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // Unlike requestSingleLocation, this reports ERROR_CODE_UNKNOW and leaves the
                    // flow open, so fixes resume if a provider is enabled again.
                    trySend(LocationResult.Error(ERROR_CODE_UNKNOW, "位置服务已关闭"))
                }
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        }

        try {
            // 尝试使用GPS定位
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    UPDATE_INTERVAL,
                    MIN_DISTANCE,
                    locationListener
                )
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL, MIN_DISTANCE, locationListener)
            }

            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            ) {
                send(LocationResult.Error(ERROR_CODE_UNKNOW, "没有可用的位置服务"))
                close()
                return@callbackFlow
            }
        } catch (e: Exception) {
            send(LocationResult.Error(ERROR_CODE_UNKNOW, "请求位置更新失败: ${e.message}"))
            close()
            return@callbackFlow

        }

        // Keeps the flow alive until the collector cancels, then unregisters the listener from
        // both providers.
        awaitClose { locationManager.removeUpdates(locationListener) }
    }
}
