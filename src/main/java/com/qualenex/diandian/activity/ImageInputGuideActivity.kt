/*
 * Shows a guide screen before image input. On creation it lays out edge to edge and records in the
 * config store that the guide was seen. It also moves the close button below the status bar. The
 * background comes from a cached file when that file exists, or else from a URL held in the same
 * store. The guide button forwards the image type and bound message id it received to
 * ImageInputActivity and then finishes, so the guide leaves the back stack.
 */
package com.qualenex.diandian.activity

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.view.load
import com.qualenex.common.view.setMarginTop
import com.qualenex.diandian.R
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.io.File

class ImageInputGuideActivity : AppCompatActivity() {

  /**
   * The store is fetched on first access, and later calls reuse the same instance.
   */
  private val kvLazy = lazy { createConfigKv() }
  private fun getConfigKv(): XhsKV { return kvLazy.value }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    StatusBarUtils.initStatusBar(this)
    setContentView(R.layout.activity_image_input_guide)
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.setNavigationBarColor(Color.TRANSPARENT)
    getConfigKv().putBoolean("image_input_guide", true)
    val ivClose = findViewById<ImageView>(R.id.iv_close)
    val statusHeight = StatusBarUtils.getStatusBarHeight(this)
    // Example: a 24 px status bar on a screen with density 3.0 gives 24 + 12 = 36 px, truncated to
    // Int.
    val marginTop = (statusHeight + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F, Resources.getSystem().displayMetrics)).toInt()
    ivClose.setMarginTop(marginTop)
    ivClose.setOnClickListener {
      onCloseClicked(this, it)
    }

    // 获取传入的图片类型和挂载的消息ID
    val imageType = intent.getIntExtra("image_type", 0)
    // A missing id becomes an empty string, which is passed on to ImageInputActivity as is.
    val boundMessageId = intent.getStringExtra("bound_message_id") ?: ""
    findViewById<ImageView>(R.id.image_input_guide_btn).setOnClickListener {
      startImageInputActivity(this, imageType, boundMessageId, it)
    }
    val bgView = findViewById<ImageView?>(R.id.bg)
    val filePath = "${this.externalCacheDir?.absolutePath}/images/input_guide_bg.jpg"
    val file = File(filePath)
    if (file.exists()) {
      bgView!!.load(filePath)
    } else {
      val remoteBgUrl = getConfigKv().getString("image_input_guide_url","")
      bgView!!.load(remoteBgUrl)
    }
  }

  companion object {

    private fun onCloseClicked(activity: ImageInputGuideActivity, view: View) {
      activity.finish()
    }

    private fun startImageInputActivity(requestActivity: ImageInputGuideActivity, imageType: Int, boundMessageId: String, view: View) {
      val intent = Intent(requestActivity, ImageInputActivity::class.java)
      // 传递参数
      intent.putExtra("image_type", imageType)
      intent.putExtra("bound_message_id", boundMessageId)
      requestActivity.startActivity(intent)
      requestActivity.finish()
    }

    private fun createConfigKv(): XhsKV {
      return XhsKV.getKV("config_kv")
    }

  }
}
