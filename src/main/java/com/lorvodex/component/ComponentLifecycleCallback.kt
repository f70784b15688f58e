/*
 * Ties the activity stack and pending router work to Android lifecycle events once Component.init
 * registers it on the application. Creation pushes the activity onto ComponentActivityStack and,
 * for a FragmentActivity, hooks the fragment callbacks. Destruction removes the activity from the
 * stack and cancels the router work bound to it, and each destroyed fragment cancels its own work.
 */
package com.lorvodex.component

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.lorvodex.component.impl.Router

class ComponentLifecycleCallback : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ComponentActivityStack.addActivity(activity)
        if (activity is FragmentActivity) {
            // Passing true makes the callbacks also fire for fragments held in nested child
            // fragment managers.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        /**no-op**/
    }

    override fun onActivityResumed(activity: Activity) {
        /**no-op**/
    }

    override fun onActivityPaused(activity: Activity) {
        /**no-op**/
    }

    override fun onActivityStopped(activity: Activity) {
        /**no-op**/
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        /**no-op**/
    }

    override fun onActivityDestroyed(activity: Activity) {
        ComponentActivityStack.removeActivity(activity)
        // Runs for every destroyed activity, so router work tied to it is dropped even when the
        // activity is recreated after a configuration change.
        Router.cancelForActivity(activity)
    }

    /**
     * One instance is shared by the fragment managers of all activities; it is built when this
     * callback object is constructed, before any activity is created.
     */
    private val fragmentLifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks =
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                    super.onFragmentDestroyed(fm, f)
                    Router.cancelForFragment(f)
                }
            }
}
