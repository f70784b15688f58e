/*
 * Gives an AutoDispose LifecycleScopeProvider a two-state event type: ACTIVE or INACTIVE.
 */
package com.lorvodex.xhstheme.arch;

import com.uber.autodispose.lifecycle.LifecycleScopeProvider;

public interface PresenterLifecycleScopeProvider
        extends LifecycleScopeProvider<PresenterLifecycleScopeProvider.LifecycleEvent> {
    enum LifecycleEvent {
        ACTIVE,
        INACTIVE
    }
}
