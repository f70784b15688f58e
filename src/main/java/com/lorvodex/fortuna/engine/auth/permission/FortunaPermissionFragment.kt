/*
 * Headless fragment that requests the permissions stored in its arguments and reports one
 * all-granted boolean to resultCallback before removing itself. newInstance stores the array, and
 * onCreate either starts the request or delivers false at once. onRequestPermissionsResult turns
 * the grants into one boolean, and deliverResult invokes the callback, clears it and detaches the
 * fragment. The callback must be set before the fragment is added, because onCreate can deliver
 * immediately.
 */
package com.lorvodex.fortuna.engine.auth.permission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorvodex.fortuna.log.FortunaLogger

/**
 * 动态附加到当前 Activity 上的无界面 Fragment，用于权限请求。
 *
 * 使用 Fragment.requestPermissions API 发起权限请求，
 * 通过 Fragment 的 onRequestPermissionsResult 回调接收结果。
 */
class FortunaPermissionFragment : Fragment() {

    /**
     * A null callback drops the result, which is what happens after a restore.
     */
    internal var resultCallback: ((Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fragment 被系统恢复时（进程被杀重启），没有 callback，直接移除自己
        if (savedInstanceState != null) {
            FortunaLogger.debug(TAG, "Fragment restored after process death, removing self")
            deliverResult(false)
            return
        }
        val permissions = arguments?.getStringArray(ARG_PERMISSIONS)
        // Both missing arguments and an empty array count as denied.
        if (permissions.isNullOrEmpty()) {
            FortunaLogger.trace(TAG, "No permissions to request, delivering false")
            deliverResult(false)
            return
        }
        FortunaLogger.debug(TAG, "Requesting permissions: ${permissions.joinToString()}")
        // Kept across a configuration change, so the result still reaches resultCallback.
        retainInstance = true
        requestPermissions(permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes do not belong to this fragment.
        if (requestCode != REQUEST_CODE) return
        // An empty grantResults counts as denied. Otherwise every entry must be granted, so
        // [GRANTED, DENIED] gives false.
        val allGranted = grantResults.isNotEmpty() && grantResults.all {
            it == PackageManager.PERMISSION_GRANTED
        }
        FortunaLogger.debug(TAG, "Permission result: allGranted=$allGranted")
        deliverResult(allGranted)
    }

    private fun deliverResult(granted: Boolean) {
        resultCallback?.invoke(granted)
        // Clearing it means a second delivery cannot invoke the callback again.
        resultCallback = null
        // Without this check a detached fragment would start a removal transaction.
        if (isAdded) {
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "PermissionFragment"
        /**
         * The requester adds the fragment under this tag.
         */
        internal const val FRAGMENT_TAG = "fortuna_permission_fragment"
        private const val REQUEST_CODE = 10086
        private const val ARG_PERMISSIONS = "fortuna_permissions"

        /**
         * 创建权限请求 Fragment。
         *
         * @param permissions 要请求的 Android 权限列表
         */
        fun newInstance(permissions: Array<String>): FortunaPermissionFragment {
            return FortunaPermissionFragment().apply {
                // The permissions go in arguments because the bundle is kept across fragment
                // recreation.
                arguments = Bundle().apply {
                    putStringArray(ARG_PERMISSIONS, permissions)
                }
            }
        }
    }
}
