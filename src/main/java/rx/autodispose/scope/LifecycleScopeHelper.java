package rx.autodispose.scope;

import com.uber.autodispose.lifecycle.LifecycleScopeProvider;
import com.uber.autodispose.lifecycle.LifecycleScopes;

import io.reactivex.CompletableSource;

/**
 * Scope helper for a {@link com.uber.autodispose.lifecycle.LifecycleScopeProvider}.
 */
public final class LifecycleScopeHelper<E> {

  /**
   * Returns exactly what LifecycleScopes.resolveScopeFromLifecycle gives for the provider, with no wrapping or caching.
   */
  public static CompletableSource scopeCompletable(final LifecycleScopeProvider provider) {
    return LifecycleScopes.resolveScopeFromLifecycle(provider);
  }

}
