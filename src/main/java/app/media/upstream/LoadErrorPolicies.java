/*
 * Accepts a retry delay for a load-error policy and returns without touching either argument.
 */
package app.media.upstream;

import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

public final class LoadErrorPolicies {
  public static void onRetryDelayChanged(LoadErrorHandlingPolicy loadErrorHandlingPolicy, long retryDelayMs) {}
}
