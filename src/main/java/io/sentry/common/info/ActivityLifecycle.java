/*
 * Empty class; @Keep stops minification from removing or renaming it.
 */
package io.sentry.common.info;

import androidx.annotation.Keep;

@Keep
public class ActivityLifecycle {
}
