/*
 * Back-press handler constructed disabled (false), so it runs only once enabled; both lateinit
 * fields must be set before then.
 */
package com.lorvodex.foundation.framework.v2

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import io.reactivex.subjects.PublishSubject

/**
 * 返回键回调：有 Fragment 回退栈时先出栈，否则通过 [onBackPressedSubject] 发出事件。
 */
class BackPressedCallback : OnBackPressedCallback(false) {

  lateinit var activity: FragmentActivity
  lateinit var onBackPressedSubject: PublishSubject<Unit>

  override fun handleOnBackPressed() {
    if (activity.supportFragmentManager.backStackEntryCount > 0) {
      activity.supportFragmentManager.popBackStack()
    } else {
      // PublishSubject drops this event if nothing is subscribed.
      onBackPressedSubject.onNext(Unit)
    }
  }

}
