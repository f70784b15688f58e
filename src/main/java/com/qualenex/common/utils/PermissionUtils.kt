/*
 * Checks runtime permissions for the current app, mapping storage permissions onto the media
 * permissions that replace them on newer Android versions. hasPermission accepts any object but
 * answers only for a Context. The two media helpers together tell full image access apart from
 * access limited to user-selected items. Each method returns PatchProxy's result instead when the
 * call is reported as supported.
 */
package com.qualenex.common.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.PermissionChecker
import com.lorvodex.robust.PatchProxy

object PermissionUtils {

    fun hasPermission(asContext: Any, permission: String): Boolean {
        val patchProxyResult =
            PatchProxy.proxy2Para(asContext, permission, this, PermissionUtils::class.java, 12809)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // On Android 13 and later, a storage read or write request is true only when the audio,
        // image and video media permissions are all granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE || permission == Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            val context = if (asContext is Context) asContext else null
            if (context == null) {
                return false
            }
            return PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PermissionChecker.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PermissionChecker.PERMISSION_GRANTED
                    && PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PermissionChecker.PERMISSION_GRANTED
        }
        // The elvis operator applies to the null branch, so any non-Context argument returns false
        // here.
        val context = if (asContext is Context) asContext else null ?: return false
        val myPid = android.os.Process.myPid()
        val myUid = android.os.Process.myUid()
        // Other permissions are checked against this process's own pid and uid.
        val result = context.checkPermission(permission, myPid, myUid)
        return result == PackageManager.PERMISSION_GRANTED
    }

    fun hasMediaImagePermission(context: Context): Boolean
    {
        val patchProxyResult =
            PatchProxy.proxy1Para(context, this, PermissionUtils::class.java, 12814)

        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        } else {
            // Android 14 and later also accept the partial grant for user-selected photos and
            // videos. Android 13 needs READ_MEDIA_IMAGES, and older versions fall back to
            // READ_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PermissionChecker.PERMISSION_GRANTED
                    ||
                    PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PermissionChecker.PERMISSION_GRANTED
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PermissionChecker.PERMISSION_GRANTED
            } else {
                return PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED
            }
        }
    }

    fun isPartialMediaAccess(context: Context): Boolean {
        val patchProxyResult =
            PatchProxy.proxy1Para(context, this, PermissionUtils::class.java, 12812)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                return false
            } else {
                // Partial access means full image access is denied while the user-selected grant
                // is held. That grant does not exist before Android 14, so the answer there is
                // always false.
                return (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PermissionChecker.PERMISSION_GRANTED
                        &&
                        PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PermissionChecker.PERMISSION_GRANTED)
            }
        }
    }
}
