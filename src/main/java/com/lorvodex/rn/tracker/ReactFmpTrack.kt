/*
 * Measures how long a React root view takes to show meaningful content by polling its view tree on
 * the main thread every 50 ms. Polling stops once at least two non-empty, visible text views lie
 * inside a screen band that leaves out the status bar plus 44 dp at the top and 50 dp at the
 * bottom. When that happens, the listener gets the elapsed cost and the current time and tracking
 * stops; after 10 seconds it stops silently. postCheck starts and reschedules the polling, and
 * finish cancels it for good.
 */
package com.lorvodex.rn.tracker

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.facebook.react.ReactRootView
import com.facebook.react.views.text.ReactTextView
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.core.UIUtil
import java.util.LinkedList

/**
 * @desc fmp统计
 */
class ReactFmpTrack(startTime: Long, root: ReactRootView) {

  /**
   * Never reset once true, so after finish postCheck posts nothing and the track cannot be
   * restarted.
   */
  private var finished = false
  private var listener: FmpListener? = null

  private val handler: Handler = Handler(Looper.getMainLooper())
  /**
   * Captures this track and root, so each run re-enters checkFmp on the main looper with the
   * original startTime.
   */
  private val checkTask = Runnable { checkFmp(startTime, this, root) }

  // 距离顶部区域预留未渲染区域，单位PX
  private val topOffset = getStatusBarHeight(root.context) + TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, 44f,
    Resources.getSystem().displayMetrics).toInt()

  // 距离底部预留未渲染区域，单位PX
  private val bottomOffset = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, 50f,
    Resources.getSystem().displayMetrics).toInt()

  /**
   * Used with bottomOffset as the lower limit that a text view's top must stay above.
   */
  private val screenHeight = UIUtil.getScreenHeight(root.context)

  companion object {
    private fun checkFmp(startTime: Long, track: ReactFmpTrack, view: ReactRootView) {
      if (PatchProxy.proxyVoid3Para(startTime, track, view, null, ReactFmpTrack::class.java,
          62461)) {
        return
      }
      val nowTime = System.currentTimeMillis()
      val cost = nowTime - startTime
      // startTime must come from System.currentTimeMillis as well; for example, a start 10,000 ms
      // ago ends tracking without calling the listener.
      if (cost >= 10_000) {
        // 超时不在上报
        track.finish()
      } else if (track.hasEnoughVisibleText(view)) {
        // The listener, if any, is called before finish; without one, the check still stops.
        track.listener?.onFmpReached(view, cost, nowTime)
        track.finish()
      } else {
        // 每50ms 检测一次文本信息
        track.postCheck(50L)
      }
    }
  }

  fun getStatusBarHeight(context: Context?): Int {
    val patchRedirect = PatchProxy.proxy1Para(context, this, ReactFmpTrack::class.java, 62437)
    return if (patchRedirect.isSupported) {
      patchRedirect.result as Int
    } else if (context == null) {
      0
    } else {
      // 通过获取系统内部标识状态栏高度的方式获取
      context.resources.getIdentifier("status_bar_height", "dimen", "android")
        .takeIf { it > 0 }?.let { context.resources.getDimensionPixelSize(it) } ?: 0

    }
  }

  /**
   * 检测RootView的有效Text数是否大于等于2
   */
  fun hasEnoughVisibleText(view: ReactRootView): Boolean {
    val patchRedirect = PatchProxy.proxy1Para(view, this, ReactFmpTrack::class.java, 62443)
    if (patchRedirect.isSupported) {
      return patchRedirect.result as Boolean
    }

    val queueViewList = LinkedList<View>()
    queueViewList.add(view)
    var textCount = 0

    while (!queueViewList.isEmpty()) {
      // The cast holds because only the root and children that are ViewGroups are ever queued,
      // which makes the walk breadth-first.
      val rootView = queueViewList.removeFirst() as ViewGroup
      for (i in 0 until rootView.childCount) {
        val childView = rootView.getChildAt(i)
        // The count rises only after the text and on-screen tests pass, and the walk returns as
        // soon as it reaches two.
        if (childView is ViewGroup) {
          queueViewList.addLast(rootView.getChildAt(i))
        } else if (childView is ReactTextView && !TextUtils.isEmpty(childView.text.toString())
          && isVisibleOnScreen(childView) && ++textCount >= 2) {
          return true
        }
      }
    }

    return false
  }

  /**
   * 检测可见区域
   */
  fun isVisibleOnScreen(view: View): Boolean {
    val patchRedirect = PatchProxy.proxy1Para(view, this, ReactFmpTrack::class.java, 62457)
    if (patchRedirect.isSupported) {
      return patchRedirect.result as Boolean
    }

    if (view.visibility != View.VISIBLE) {
      return false
    }

    val rect = Rect()

    if (!view.getGlobalVisibleRect(rect)) {
      return false
    }

    // For example, at 3 px per dp with a 72 px status bar, topOffset is 204 and bottomOffset is
    // 150; on a 2400 px screen a text rect must have positive area, end below y 204 and start
    // above y 2250.
    if (rect.width() * rect.height() > 0 && rect.bottom > topOffset
      && rect.top < screenHeight - bottomOffset) {
      return true
    }
    return false
  }

  fun finish() {
    if (PatchProxy.proxyVoid0Para(this, ReactFmpTrack::class.java, 62455)) {
      return
    }
    finished = true
    // Clearing all callbacks also drops any check already queued, so no listener call follows
    // finish.
    handler.removeCallbacksAndMessages(null)
  }

  fun postCheck(delay: Long) {
    if (PatchProxy.proxyVoid1Para(delay, this, ReactFmpTrack::class.java, 62452)) {
      return
    }
    if (finished) {
      return
    }
    handler.apply {
      // Removing first keeps at most one check pending, so repeated calls restart the delay
      // instead of stacking checks.
      removeCallbacks(checkTask)
      postDelayed(checkTask, delay)
    }
  }

  fun setFmpListener(listener: FmpListener) {
    if (PatchProxy.proxyVoid1Para(listener, this, ReactFmpTrack::class.java, 62449)) {
      return
    }
    // The listener is read only when the text threshold is reached, so it can be set at any time
    // before then.
    this.listener = listener
  }
}
