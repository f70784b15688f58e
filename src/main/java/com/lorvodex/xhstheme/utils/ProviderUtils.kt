/*
 * Each function returns an AutoDispose CorrespondingEventsFunction for activity, fragment or
 * presenter scope providers. The mapping is stateless, and @JvmStatic lets Java call these
 * functions directly on ProviderUtils.
 */
package com.lorvodex.xhstheme.utils

import com.lorvodex.xhstheme.arch.ActivityLifecycleScopeProvider
import com.lorvodex.xhstheme.arch.FragmentLifecycleScopeProvider
import com.lorvodex.xhstheme.arch.PresenterLifecycleScopeProvider
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException

/**
 * The lifecycle event that ends an AutoDispose scope opened at each event; a scope opened at the
 * last event throws LifecycleEndedException.
 */
object ProviderUtils {

    @JvmStatic
    fun activityCorrespondingEvents(): CorrespondingEventsFunction<ActivityLifecycleScopeProvider.LifecycleEvent> {
        return CorrespondingEventsFunction { event ->
            when (event) {
                // A subscription made in onCreate is disposed at ON_DESTROY, one made in onStart
                // at ON_STOP, and so on.
                ActivityLifecycleScopeProvider.LifecycleEvent.ON_CREATE -> ActivityLifecycleScopeProvider.LifecycleEvent.ON_DESTROY
                ActivityLifecycleScopeProvider.LifecycleEvent.ON_START -> ActivityLifecycleScopeProvider.LifecycleEvent.ON_STOP
                ActivityLifecycleScopeProvider.LifecycleEvent.ON_RESUME -> ActivityLifecycleScopeProvider.LifecycleEvent.ON_PAUSE
                // Binding in onPause lasts until ON_STOP, not until the next pause; events not
                // listed here, ON_DESTROY among them, throw instead.
                ActivityLifecycleScopeProvider.LifecycleEvent.ON_PAUSE -> ActivityLifecycleScopeProvider.LifecycleEvent.ON_STOP
                ActivityLifecycleScopeProvider.LifecycleEvent.ON_STOP -> ActivityLifecycleScopeProvider.LifecycleEvent.ON_DESTROY
                else -> throw LifecycleEndedException("Cannot bind to Activity lifecycle after destroy.")
            }
        }
    }

    @JvmStatic
    fun fragmentCorrespondingEvents(): CorrespondingEventsFunction<FragmentLifecycleScopeProvider.LifecycleEvent> {
        return CorrespondingEventsFunction { event ->
            when (event) {
                // Binding at attach lasts until detach, and binding after the view is created
                // lasts until ON_DESTROY_VIEW.
                FragmentLifecycleScopeProvider.LifecycleEvent.ON_ATTACH -> FragmentLifecycleScopeProvider.LifecycleEvent.ON_DETACH
                FragmentLifecycleScopeProvider.LifecycleEvent.ON_VIEW_CREATED -> FragmentLifecycleScopeProvider.LifecycleEvent.ON_DESTROY_VIEW
                // Binding after the view is destroyed still lives until detach; any other event,
                // ON_DETACH among them, throws.
                FragmentLifecycleScopeProvider.LifecycleEvent.ON_DESTROY_VIEW -> FragmentLifecycleScopeProvider.LifecycleEvent.ON_DETACH
                else -> throw LifecycleEndedException("Cannot bind to Fragment lifecycle after detach.")
            }
        }
    }

    @JvmStatic
    fun presenterCorrespondingEvents(): CorrespondingEventsFunction<PresenterLifecycleScopeProvider.LifecycleEvent> {
        return CorrespondingEventsFunction { event ->
            when (event) {
                // Only ACTIVE can be bound, and it ends at INACTIVE; binding at any other event
                // throws.
                PresenterLifecycleScopeProvider.LifecycleEvent.ACTIVE -> PresenterLifecycleScopeProvider.LifecycleEvent.INACTIVE
                else -> throw LifecycleEndedException("Cannot bind to Presenter lifecycle after it is inactive.")
            }
        }
    }
}
