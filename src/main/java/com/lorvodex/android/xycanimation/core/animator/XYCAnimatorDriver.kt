/*
 * Builds one ObjectAnimator per view property from a list of keyframe transforms and plays them
 * together in a single AnimatorSet on one target view. All setup happens at construction: the init
 * block calls createPropertyAnimator for each property. That method turns each transform into a
 * keyframe through getPropertyValue and, in some finish modes, fills translateRecords. startAnim
 * adds an end listener that hands those records on and then starts the set, while startAnimation
 * and cancelAnimation only start or cancel it.
 */
package com.lorvodex.android.xycanimation.core.animator

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.util.Property
import android.view.View

import com.lorvodex.android.xycanimation.core.DslAnimationListener
import com.lorvodex.android.xycanimation.core.XYAnimDriver
import com.lorvodex.android.xycanimation.data.AnimOption
import com.lorvodex.android.xycanimation.data.AnimTransform

import java.lang.ref.WeakReference
import java.util.LinkedList

internal class XYCAnimatorDriver constructor(private val mTarget: View,
                                             animations: List<AnimTransform>,
                                             animOption: AnimOption):XYAnimDriver{

    private val animatorSet = AnimatorSet()

    // Final translation values kept for the "keepPos" and "keepAll" finish modes, passed to the listener on end
    private val translateRecords = LinkedList<Map<String, Any>>()

    init {
        // With zero iterations no child animators are built, so the set stays empty and only gets
        // a 1 ms duration.
        if (animOption.iterations != 0){
            val alphaAnimator = createPropertyAnimator(View.ALPHA, animations,animOption)
            val translationXAnimator = createPropertyAnimator(View.TRANSLATION_X, animations,animOption)
            val translationYAnimator = createPropertyAnimator(View.TRANSLATION_Y, animations,animOption)
            val translationZAnimator = createPropertyAnimator(View.TRANSLATION_Z, animations,animOption)
            val scaleXAnimator = createPropertyAnimator(View.SCALE_X, animations,animOption)
            val scaleYAnimator = createPropertyAnimator(View.SCALE_Y, animations,animOption)
            val rotateXAnimator = createPropertyAnimator(View.ROTATION_X, animations,animOption)
            val rotateYAnimator = createPropertyAnimator(View.ROTATION_Y, animations,animOption)
            val rotateZAnimator = createPropertyAnimator(View.ROTATION, animations,animOption)
            val originXAnimator = createPropertyAnimator(PIVOT_X, animations,animOption)
            val originYAnimator = createPropertyAnimator(PIVOT_Y, animations,animOption)
            animatorSet.run {
                startDelay = animOption.delay
                // A duration set on an AnimatorSet overrides each child's own duration, so the
                // per-animator duration below is replaced by this same value.
                duration = animOption.duration
                playTogether(alphaAnimator, translationXAnimator, translationYAnimator, translationZAnimator,
                    scaleXAnimator, scaleYAnimator,rotateXAnimator, rotateYAnimator, rotateZAnimator, originXAnimator, originYAnimator)
            }

        } else {
            animatorSet.duration = 1L
        }
    }

    private fun <T> createPropertyAnimator(
            p: Property<View, T>,
            animations: List<AnimTransform>,
            animOption: AnimOption
    ): ObjectAnimator {
        val keyframes = ArrayList<Keyframe>()
        animations.forEach {
            val value = getPropertyValue(p, it)
            // A transform's offset is used as its keyframe fraction and must lie within 0..1. A
            // missing offset puts the keyframe at 0.
            keyframes.add(Keyframe.ofFloat(it.option?.offset ?: 0f, value).apply {
                // A transform's own interpolator applies to the interval that ends at its
                // keyframe; without one, the option's default interpolator is used.
                interpolator = if (it.option?.interpolator == null) animOption.interpolator else it.option?.interpolator
            })
            // Record the translation reached at the last keyframe
            if ((animOption.finishMode == "keepPos" || animOption.finishMode == "keepAll") &&
                    (p == View.TRANSLATION_X || p == View.TRANSLATION_Y) &&
                    (it.option?.offset ?: 0.0f) == 1.0f) {
                // Only transforms at offset 1.0 are recorded, one entry each, so two such
                // transforms add two entries for the same property; e.g. finishMode "keepPos" with
                // translateX 50 at offset 1 adds {property=translateX, value=50.0}.
                translateRecords.add(HashMap<String, Any>().apply {
                    this["property"] = when (p) {
                        View.TRANSLATION_X -> "translateX"
                        View.TRANSLATION_Y -> "translateY"
                        else -> ""
                    }
                    this["value"] = getPropertyValue(p, it)
                })
            }
        }

        // The keyframes stay in list order, so the transforms should already be sorted by offset.
        val propertyValuesHolder = PropertyValuesHolder.ofKeyframe(p, *keyframes.toTypedArray())
        // All eleven animators share the same option values, so they run and repeat in lockstep.
        return ObjectAnimator.ofPropertyValuesHolder(mTarget, propertyValuesHolder).apply {
            duration = animOption.duration
            repeatMode = animOption.alternateMode
            interpolator = animOption.interpolator
            // The iteration count includes the first run, so iterations 3 gives repeatCount 2,
            // which is three plays in total.
            repeatCount = animOption.iterations - 1
        }
    }

    /**
     * Properties are matched against the framework singletons and the two pivot objects; any other
     * property yields 0.
     */
    private fun <T> getPropertyValue(p: Property<View, T>, animTransform: AnimTransform):Float{
        return when(p){
            View.ALPHA -> animTransform.opacity
            View.TRANSLATION_X -> animTransform.translateX
            View.TRANSLATION_Y -> animTransform.translateY
            View.TRANSLATION_Z -> animTransform.translateZ
            View.SCALE_X -> animTransform.scaleX
            View.SCALE_Y -> animTransform.scaleY
            View.ROTATION_X -> animTransform.rotateX
            View.ROTATION_Y -> animTransform.rotateY
            View.ROTATION -> animTransform.rotateZ

            PIVOT_X -> animTransform.originX
            PIVOT_Y -> animTransform.originY
            else -> 0f
        }
    }

    /**
     * Adds a new listener on every call. The listener is only weakly held, so if it has been
     * collected, the end callback does nothing.
     */
    fun startAnim(listener: WeakReference<DslAnimationListener>?) {
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // The same translateRecords list built during construction is passed on each end.
                listener?.get()?.onAnimationEnd(translateRecords)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animatorSet.start()
    }

    /**
     * No listener is added here, so the translation records are not delivered unless startAnim
     * attached one earlier.
     */
    fun startAnimation() {
        animatorSet.start()
    }

    fun cancelAnimation() {
        // Cancelling an AnimatorSet also calls onAnimationEnd, so a listener attached by startAnim
        // still receives the records.
        animatorSet.cancel()
    }
}
