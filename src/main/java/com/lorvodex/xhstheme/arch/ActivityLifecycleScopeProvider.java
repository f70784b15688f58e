/*
 * Gives an AutoDispose LifecycleScopeProvider its event type, an enum of six events running from
 * ON_CREATE to ON_DESTROY.
 */
package com.lorvodex.xhstheme.arch;

import com.uber.autodispose.lifecycle.LifecycleScopeProvider;

public interface ActivityLifecycleScopeProvider
        extends LifecycleScopeProvider<ActivityLifecycleScopeProvider.LifecycleEvent> {
    enum LifecycleEvent {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY
    }
}
