/*
 * Gives an AutoDispose LifecycleScopeProvider its event type, four events running from ON_ATTACH
 * to ON_DETACH.
 */
package com.lorvodex.xhstheme.arch;

import com.uber.autodispose.lifecycle.LifecycleScopeProvider;

public interface FragmentLifecycleScopeProvider
        extends LifecycleScopeProvider<FragmentLifecycleScopeProvider.LifecycleEvent> {
    enum LifecycleEvent {
        ON_ATTACH,
        ON_VIEW_CREATED,
        ON_DESTROY_VIEW,
        ON_DETACH
    }
}
