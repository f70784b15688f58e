/*
 * Hides the soft keyboard for the given MainActivity once an animation it listens to finishes.
 */
package com.qualenex.diandian

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.qualenex.diandian.activity.MainActivity
import com.lorvodex.utils.core.KeyboardUtils

class KeyboardHideAnimatorListener(activity_: MainActivity) : AnimatorListenerAdapter() {
	private val activity = activity_
	override fun onAnimationEnd(animation: Animator) {
		super.onAnimationEnd(animation)
		// The call comes after the superclass callback, so the keyboard closes only when the
		// animation has ended.
		KeyboardUtils.hideSoftInput(activity)
	}
}
