/*
 * Opens the system page for this app's notification settings, picking an intent by API level and
 * ROM support, and falls back to the general settings screen when no activity resolves it. The
 * returned Boolean is false only in that fallback case.
 */
package com.lorvodex.rn.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.utils.core.DeviceManufactureUtils
import com.lorvodex.utils.core.DeviceUtils

class NotificationUtils {

  companion object {

    data class AndroidTBrandWhiteList(@SerializedName("android_t_brand_white_list") val list: List<String> = emptyList())

    /**
     * Read once on first access from defaultCenter under the key shown, with an empty
     * AndroidTBrandWhiteList passed as the default value.
     */
    val androidTBrandWhiteList: List<String> by lazy {
      defaultCenter.getValueNotNull("android13_system_notify", object :
        TypeToken<AndroidTBrandWhiteList>() {}.type, AndroidTBrandWhiteList()).list
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun isAppNotificationSettingsSupported(): Boolean {
      // False on MIUI below Android 9 and on Smartisan devices, which sends
      // startNotificationSettings to the app details page instead.
      return (!RomUtil.isMiui() || DeviceUtils.getSdkInt() >= Build.VERSION_CODES.P) && !DeviceManufactureUtils.isSmartisan()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    @JvmStatic
    fun startNotificationSettings(context: Context): Boolean {
      var intent: Intent = Intent()
      // API 26 and up use the public package extra, while older versions in the next branch get
      // the app_package and app_uid extras.
      if (Build.VERSION.SDK_INT > 25 && isAppNotificationSettingsSupported()) {
        with(intent) {
          action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
          putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        }
      } else if (isAppNotificationSettingsSupported()) {
        with(intent) {
          action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
          putExtra("app_package", context.packageName)
          putExtra("app_uid", context.applicationInfo.uid)
        }
      } else {
        with(intent) {
          action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
          addCategory(Intent.CATEGORY_DEFAULT)
          data = Uri.parse("package:" + context.packageName)
        }
      }

      var result = true

      // If no activity handles the chosen intent, it is replaced by the general settings screen
      // and false is returned; the launch happens either way.
      if (intent.resolveActivity(context.packageManager) == null) {
        result = false
        intent = Intent(Settings.ACTION_SETTINGS)
      }

      context.startActivity(intent)
      return result
    }

    @JvmStatic
    fun openNotificationSettings(context: Context): Boolean {
      return startNotificationSettings(context)
    }
  }
}
