/*
 * Picks one of two ISwipeBackHelper implementations for each activity and adapts the matching
 * swipe-back helper to that common interface. create() checks a config-center flag and the
 * activity's runtime class name, and builds the RN wrapper only when both match. Each wrapper
 * builds one helper from the activity when it is constructed and forwards calls to it. Some calls
 * go under different method names, and some go through the helper's swipe-back layout. Every
 * method first offers the call to PatchProxy and returns that hook's result early when it reports
 * isSupported.
 */
package com.qualenex.common.swipeback

import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.view.swipeback.SwipeBackActivityHelper
import com.lorvodex.xhstheme.view.swipeback.SwipeBackLayout

object SwipeBackHelperFactory {
    /**
     * 是否使用
     */
    private fun shouldUseRnSwipeBack(): Boolean {
        // When PatchProxy reports isSupported, its result replaces this method's own logic; every
        // method in this file passes a number that no other method here uses.
        val patch = PatchProxy.proxy0Para(this, SwipeBackHelperFactory::class.java, 9056)
        if (patch.isSupported) {
            return patch.result as Boolean
        }

        // Reads the "andr_rn_swipe_back" entry as a Boolean, passing false as the fallback; the
        // anonymous TypeToken subclass keeps the Boolean type available at runtime.
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_rn_swipe_back",
            object : TypeToken<Boolean>() {}.type,
            false
        )
    }

    /**
     * 是否使用
     */
    private fun shouldUseRnSwipeBackForActivity(activity: Activity): Boolean {
        val patch = PatchProxy.proxy1Para(activity, this, SwipeBackHelperFactory::class.java, 9059)
        if (patch.isSupported) {
            return patch.result as Boolean
        }

        // Both conditions must hold: with the flag off, no activity gets the RN helper, whatever
        // its class.
        if (!shouldUseRnSwipeBack()) return false
        // Compares the exact runtime class name, so a subclass of that activity has a different
        // name and yields false, e.g. flag true plus a subclass gives false and therefore the
        // standard wrapper.
        if (activity::class.java.name == "com.lorvodex.reactnative.ui.XhsReactActivity") {
            return true
        }
        return false
    }

    /**
     * 创建
     */
    fun create(activity: Activity): ISwipeBackHelper {
        val patch = PatchProxy.proxy1Para(activity, this, SwipeBackHelperFactory::class.java, 9057)
        if (patch.isSupported) {
            return patch.result as ISwipeBackHelper
        }

        // Example: flag true and an activity whose class is exactly XhsReactActivity gives
        // RnSwipeBackHelperWrapper; flag false or any other class gives SwipeBackHelperWrapper.
        // Each call constructs a new wrapper and therefore a new helper.
        return if (shouldUseRnSwipeBackForActivity(activity)) {
            RnSwipeBackHelperWrapper(activity)
        } else {
            SwipeBackHelperWrapper(activity)
        }
    }

    /**
     * Adapts RnSwipeBackActivityHelper to ISwipeBackHelper; most calls pass straight through under
     * the same method names, and the SwipeBackLayout-typed accessor yields null unless patched.
     */
    class RnSwipeBackHelperWrapper(activity: Activity): ISwipeBackHelper {

        /**
         * Created once from the activity when the wrapper is constructed; every forwarded call
         * uses this same instance.
         */
        private val helper = RnSwipeBackActivityHelper(activity)

        override fun getRnSwipeBackLayout(): RnSwipeBackLayout? {
            val patch = PatchProxy.proxy0Para(this, RnSwipeBackHelperWrapper::class.java, 8928)
            if (patch.isSupported) {
                return patch.result as RnSwipeBackLayout?
            }
            return helper.getSwipeBackLayout()
        }

        override fun getSwipeBackLayout2(): SwipeBackLayout? {
            val patch = PatchProxy.proxy0Para(this, RnSwipeBackHelperWrapper::class.java, 8927)
            if (patch.isSupported) {
                return patch.result as SwipeBackLayout?
            }
            // This wrapper exposes no SwipeBackLayout; callers that need its layout must use
            // getRnSwipeBackLayout or getSwipeBackLayout.
            return null
        }

        override fun onActivityCreate() {
            if (PatchProxy.proxyVoid0Para(this, RnSwipeBackHelperWrapper::class.java, 8929)) {
                return
            }
            helper.onActivityCreate()
        }

        override fun onPostCreate() {
            if (PatchProxy.proxyVoid0Para(this, RnSwipeBackHelperWrapper::class.java, 8930)) {
                return
            }
            helper.onPostCreate()
        }

        /**
         * Overrides the interface default, which would drop the name and call onPostCreate(); here
         * the name reaches the helper.
         */
        override fun onPostCreate(name: String) {
            if (PatchProxy.proxyVoid1Para(name, this, RnSwipeBackHelperWrapper::class.java, 8931)) {
                return
            }
            helper.onPostCreate(name)
        }

        override fun endScrollCycleContentLeft() {
            if (PatchProxy.proxyVoid0Para(this, RnSwipeBackHelperWrapper::class.java, 8945)) {
                return
            }
            helper.endScrollCycleContentLeft()
        }

        override fun <T : View> findViewById(id: Int): T? {
            val patch = PatchProxy.proxy1Para(id, this, RnSwipeBackHelperWrapper::class.java, 8933)
            if (patch.isSupported) {
                // T is chosen at the call site and erased at runtime, so this cast is unchecked
                // and a wrong T shows up only where the result is used.
                return patch.result as T?
            }
            return helper.findViewById(id)
        }

        override fun getSwipeBackActivityHelperTest(): Boolean {
            val patch = PatchProxy.proxy0Para(this, RnSwipeBackHelperWrapper::class.java, 8942)
            if (patch.isSupported) {
                return (patch.result as Boolean)
            }
            // The interface's test flag maps to the helper's swipeBackActivityHelperTest property
            // for both reading and writing.
            return helper.swipeBackActivityHelperTest
        }

        override fun setSwipeBackActivityHelperTest(test: Boolean) {
            if (PatchProxy.proxyVoid1Para(test, this, RnSwipeBackHelperWrapper::class.java, 8941)) {
                return
            }
            helper.swipeBackActivityHelperTest = test
        }

        override fun setEnableGesture(enable: Boolean) {
            if (PatchProxy.proxyVoid1Para(enable, this, RnSwipeBackHelperWrapper::class.java, 8935)) {
                return
            }
            helper.setEnableGesture(enable)
        }

        override fun setEnableMotionEventCompatReplace(value: Long) {
            if (PatchProxy.proxyVoid1Para(value, this, RnSwipeBackHelperWrapper::class.java, 8938)) {
                return
            }
            helper.setEnableMotionEventCompatReplace(value)
        }

        override fun setEnableFinishEarlier(enable: Boolean) {
            if (PatchProxy.proxyVoid1Para(enable, this, RnSwipeBackHelperWrapper::class.java, 8940)) {
                return
            }
            helper.setEnableFinishEarlier(enable)
        }

        override fun isInterceptDragExit(): Boolean {
            val patch = PatchProxy.proxy0Para(this, RnSwipeBackHelperWrapper::class.java, 8950)
            if (patch.isSupported) {
                return (patch.result as Boolean)
            }
            return helper.isInterceptDragExit()
        }

        override fun setInterceptDragExit(intercept: Boolean) {
            if (PatchProxy.proxyVoid1Para(intercept, this, RnSwipeBackHelperWrapper::class.java, 8948)) {
                return
            }
            helper.setInterceptDragExit(intercept)
        }

        override fun setIsSupportFullScreenBack(support: Boolean) {
            if (PatchProxy.proxyVoid1Para(support, this, RnSwipeBackHelperWrapper::class.java, 8936)) {
                return
            }
            val middle =
                helper.swipeBackLayout
            // Null-aware call: when the helper's layout is null, the setting is dropped rather
            // than kept for later.
            middle?.setIsSupportFullScreenBack(support)
        }

        /**
         * Parameter names differ from ISwipeBackHelper's (offsetAnimScale, time,
         * animatorListener); Kotlin callers using named arguments through the interface must use
         * the interface's names.
         */
        override fun scrollCycleContentLeft(
            scaleWeight: Float,
            timeArray: IntArray,
            velocity: Int,
            oneDegreeAnimationListener: AnimatorListenerAdapter?
        ) {
            if (PatchProxy.proxyVoid4Para(scaleWeight, timeArray, velocity, oneDegreeAnimationListener, this,
                    RnSwipeBackHelperWrapper::class.java, 8943)) {
                return
            }
            helper.scrollCycleContentLeft(scaleWeight, timeArray, velocity, oneDegreeAnimationListener)
        }

        override fun setAnimFeedbackUnable(enable: Boolean) {
            if (PatchProxy.proxyVoid1Para(enable, this, RnSwipeBackHelperWrapper::class.java, 8946)) {
                return
            }
            helper.setAnimFeedbackUnable(enable)
        }

        override fun getSwipeBackLayout(): ViewGroup? {
            val patch = PatchProxy.proxy0Para(this, RnSwipeBackHelperWrapper::class.java, 8947)
            if (patch.isSupported) {
                return patch.result as ViewGroup?
            }
            // Returns the helper's layout widened to ViewGroup, so callers can handle either
            // wrapper's layout through one type.
            return helper.swipeBackLayout
        }

        override fun setEdgeSize(size: Int) {
            if (PatchProxy.proxyVoid1Para(size, this, RnSwipeBackHelperWrapper::class.java, 8952)) {
                return
            }
            helper.setEdgeSize(size)
        }
    }

    /**
     * Adapts SwipeBackActivityHelper to ISwipeBackHelper by mapping interface calls onto
     * differently named helper methods or onto the helper's SwipeBackLayout; its RN-typed accessor
     * yields null unless patched.
     */
    class SwipeBackHelperWrapper(activity: Activity): ISwipeBackHelper {
        private val helper = SwipeBackActivityHelper(activity)

        override fun getSwipeBackLayout2(): SwipeBackLayout? {
            val patch = PatchProxy.proxy0Para(this, SwipeBackHelperWrapper::class.java, 8978)
            if (patch.isSupported) {
                return patch.result as SwipeBackLayout?
            }
            // Reads the same helper property as getSwipeBackLayout, but keeps its concrete
            // SwipeBackLayout type.
            return helper.swipeBackLayout
        }

        override fun onActivityCreate() {
            if (PatchProxy.proxyVoid0Para(this, SwipeBackHelperWrapper::class.java, 8983)) {
                return
            }
            // Activity creation maps to the helper's init().
            helper.init()
        }

        override fun onPostCreate() {
            if (PatchProxy.proxyVoid0Para(this, SwipeBackHelperWrapper::class.java, 8984)) {
                return
            }
            // The no-argument onPostCreate maps to finishActivity(), while the named overload maps
            // to scrollToActivity(name), so the two overloads run different helper methods in this
            // wrapper.
            helper.finishActivity()
        }

        override fun onPostCreate(name: String) {
            if (PatchProxy.proxyVoid1Para(name, this, SwipeBackHelperWrapper::class.java, 8987)) {
                return
            }
            helper.scrollToActivity(name)
        }

        override fun endScrollCycleContentLeft() {
            if (PatchProxy.proxyVoid0Para(this, SwipeBackHelperWrapper::class.java, 9005)) {
                return
            }
            // Ending the leftward content cycle maps to the helper's detach().
            helper.detach()
        }

        override fun <T : View> findViewById(id: Int): T? {
            val patch = PatchProxy.proxy1Para(id, this, SwipeBackHelperWrapper::class.java, 8988)
            if (patch.isSupported) {
                return patch.result as T?
            }
            return helper.findViewById(id)
        }

        override fun getSwipeBackActivityHelperTest(): Boolean {
            val patch = PatchProxy.proxy0Para(this, SwipeBackHelperWrapper::class.java, 9001)
            if (patch.isSupported) {
                return (patch.result as Boolean)
            }
            // The interface's test flag is backed by the helper's customLayout property for both
            // reading and writing.
            return helper.customLayout
        }

        override fun setSwipeBackActivityHelperTest(test: Boolean) {
            if (PatchProxy.proxyVoid1Para(test, this, SwipeBackHelperWrapper::class.java, 9000)) {
                return
            }
            helper.customLayout = test
        }

        override fun setEnableGesture(enable: Boolean) {
            if (PatchProxy.proxyVoid1Para(enable, this, SwipeBackHelperWrapper::class.java, 8991)) {
                return
            }
            helper.setGestureEnabled(enable)
        }

        override fun setEnableMotionEventCompatReplace(value: Long) {
            if (PatchProxy.proxyVoid1Para(value, this, SwipeBackHelperWrapper::class.java, 8994)) {
                return
            }
            // This setter and the ones below that use swipeBackLayout act on the helper's layout
            // rather than the helper itself; while that layout is null, each call is silently
            // dropped.
            val layout = helper.swipeBackLayout
            layout?.setEnableMotionEventCompatReplace(value)
        }

        override fun setEnableFinishEarlier(enable: Boolean) {
            if (PatchProxy.proxyVoid1Para(enable, this, SwipeBackHelperWrapper::class.java, 8997)) {
                return
            }
            val layout = helper.swipeBackLayout
            layout?.setEnableFinishEarlier(enable)
        }

        override fun isInterceptDragExit(): Boolean {
            val patch = PatchProxy.proxy0Para(this, SwipeBackHelperWrapper::class.java, 9012)
            if (patch.isSupported) {
                return patch.result as Boolean
            }
            val layout = helper.swipeBackLayout
            // Returns false when there is no layout, so callers cannot tell "no layout" apart from
            // "not intercepting".
            return layout?.isInterceptDragExit ?: false
        }

        override fun setInterceptDragExit(intercept: Boolean) {
            if (PatchProxy.proxyVoid1Para(intercept, this, SwipeBackHelperWrapper::class.java, 9010)) {
                return
            }
            val layout = helper.swipeBackLayout
            layout?.setInterceptDragExit(intercept)
        }

        override fun setIsSupportFullScreenBack(support: Boolean) {
            if (PatchProxy.proxyVoid1Para(support, this, SwipeBackHelperWrapper::class.java, 8993)) {
                return
            }
            val layout = helper.swipeBackLayout
            layout?.setIsSupportFullScreenBack(support)
        }

        override fun scrollCycleContentLeft(
            scaleWeight: Float,
            timeArray: IntArray,
            velocity: Int,
            oneDegreeAnimationListener: AnimatorListenerAdapter?
        ) {
            if (PatchProxy.proxyVoid4Para(scaleWeight, timeArray, velocity, oneDegreeAnimationListener, this,
                    SwipeBackHelperWrapper::class.java, 9003)) {
                return
            }
            // Forwards the same four arguments, in the same order, to the helper's
            // startAnimation().
            helper.startAnimation(scaleWeight, timeArray, velocity, oneDegreeAnimationListener)
        }

        override fun setAnimFeedbackUnable(enable: Boolean) {
            if (PatchProxy.proxyVoid1Para(enable, this, SwipeBackHelperWrapper::class.java, 9007)) {
                return
            }
            // Passes the flag through unchanged to setAnimFeedbackDisabled.
            helper.setAnimFeedbackDisabled(enable)
        }

        override fun getSwipeBackLayout(): ViewGroup? {
            val patch = PatchProxy.proxy0Para(this, SwipeBackHelperWrapper::class.java, 9008)
            if (patch.isSupported) {
                return patch.result as ViewGroup?
            }
            return helper.swipeBackLayout
        }

        override fun getRnSwipeBackLayout(): RnSwipeBackLayout? {
            val patch = PatchProxy.proxy0Para(this, SwipeBackHelperWrapper::class.java, 8979)
            if (patch.isSupported) {
                return patch.result as RnSwipeBackLayout?
            }
            // This wrapper has no RnSwipeBackLayout, so this returns null unless patched.
            return null
        }

        override fun setEdgeSize(size: Int) {
            if (PatchProxy.proxyVoid1Para(size, this, SwipeBackHelperWrapper::class.java, 9013)) {
                return
            }
            // apply runs setEdgeSize only when the layout is non-null; the value apply returns is
            // discarded.
            helper.swipeBackLayout?.apply {
                setEdgeSize(size)
            }
        }
    }
}
