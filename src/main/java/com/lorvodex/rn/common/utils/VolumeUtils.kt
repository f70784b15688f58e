/*
 * Reads the device ringer mode through an AudioManager fetched once from the application when the
 * object is first used.
 */
package com.lorvodex.rn.common.utils

import android.content.Context
import android.media.AudioManager
import com.lorvodex.utils.XYUtilsCenter

object VolumeUtils {

  private val audioManager: AudioManager =
    XYUtilsCenter.getApp().getSystemService(Context.AUDIO_SERVICE) as AudioManager

  /**
   * 获取铃声模式
   *
   * @return
   * AudioManager.RINGER_MODE_SILENT:静音模式
   * AudioManager.RINGER_MODE_NORMAL:普通模式，铃声+震动
   * AudioManager.RINGER_MODE_VIBRATE:震动模式
   */

  fun getRingerMode(): Int {
    // Stays -1 if reading ringerMode throws, a value outside the documented modes.
    var mode = -1
    try {
      mode = audioManager.ringerMode
    } catch (e: Exception) {
    }
    return mode
  }

}
