package com.lorvodex.fortuna.engine.auth.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.lorvodex.fortuna.log.FortunaLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 权限请求工具类。
 *
 * 管理 Fortuna Permission Key 到 Android 权限的映射，
 * 检查已有权限，并在必要时通过动态 Fragment 发起系统权限请求。
 */
internal object FortunaPermissionRequester {

    /**
     * Fortuna Permission Key -> Android 权限列表 的映射。
     *
     * Android 12+ (API 31+) 同时请求精确定位和粗略定位，
     * 更低版本只请求精确定位。
     */
    val PERMISSION_MAP: Map<String, Array<String>> = mapOf(
        "location" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31+ coarse is requested alongside fine, so the user may grant approximate
            // location.
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        },
    )

    /**
     * 检查所有指定的 Android 权限是否已全部授予。
     *
     * @param context 用于权限检查的 Context
     * @param ss Android 权限声明字符串数组
     * @return 如果所有权限均已授予返回 true
     */
    fun hasAllPermissions(context: Context, ss: Array<String>): Boolean {
        // An empty array returns true, since all() holds for no elements.
        return ss.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 向用户请求一组 Android 权限（通过动态 Fragment 机制）。
     *
     * 如果所有权限已授予，立即返回 true 而不弹出对话框。
     *
     * @param ss Android 权限声明字符串数组
     * @return 如果所有权限均已授予返回 true
     */
    suspend fun requestPermissions(ss: Array<String>): Boolean {
        // 1. 获取当前顶层前台 Activity
        val activity = FortunaActivityTracker.getCurrentActivity()

        // Without a resumed Activity there is no way to show a dialog, so this answers false
        // without asking.
        if (activity == null) {
            FortunaLogger.trace("PermissionRequester", "No top activity available, cannot request permissions")
            return false
        }

        // 2. 检查是否已有全部权限
        if (hasAllPermissions(activity, ss)) return true

        // 3. 检查 Activity 是否为 FragmentActivity
        if (activity !is FragmentActivity) {
            FortunaLogger.trace("PermissionRequester", "Top activity is not FragmentActivity, cannot attach permission fragment")
            return false
        }

        // Fragment transactions need the main thread; immediate skips redispatch when already on
        // it.
        return withContext(Dispatchers.Main.immediate) {
            // 检查 Activity 状态
            if (activity.isFinishing || activity.isDestroyed) {
                FortunaLogger.trace("PermissionRequester", "Top activity is finishing or destroyed, cannot request permissions")
                return@withContext false
            }

            // 挂起协程，等待 Fragment 回传结果
            suspendCancellableCoroutine<Boolean> { cont ->
                // 4. 创建 Fragment 并设置结果回调
                val fragment = FortunaPermissionFragment.newInstance(ss)
                // isActive drops a result arriving after cancellation; resuming twice would throw.
                fragment.resultCallback = { granted ->
                    if (cont.isActive) cont.resume(granted)
                }

                // 5. 动态添加 Fragment 到 FragmentActivity
                activity.supportFragmentManager
                    .beginTransaction()
                    .add(fragment, FortunaPermissionFragment.FRAGMENT_TAG)
                    .commitAllowingStateLoss()

                // Clearing the callback first stops a late system result from resuming; exceptions
                // are swallowed so the cancellation handler never throws.
                cont.invokeOnCancellation {
                    // 协程取消时清除回调并移除 Fragment
                    fragment.resultCallback = null
                    try {
                        activity.supportFragmentManager
                            .beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss()
                    } catch (_: Exception) {}
                }
            }
        }
    }

    /**
     * 获取指定 Fortuna Permission Key 对应的 Android 权限列表。
     *
     * @param permissionKey Fortuna 权限标识符（如 "location"）
     * @return Android 权限字符串数组，未找到映射时返回 null
     */
    fun getAndroidPermissions(permissionKey: String): Array<String>? {
        // Only "location" is mapped; every other key gives null.
        return PERMISSION_MAP[permissionKey]
    }
}
