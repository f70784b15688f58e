package io.sentry.session.session;

import android.os.Bundle;

/**
 * Told when the app enters the foreground, before it goes to the background (with the time spent in
 * the foreground) and when a page pauses (with the time since the last resume and its intent extras).
 */
public interface ISessionEventCallback {
    void onAfterForegroundEvent(long time);

    void onBeforeBackgroundEvent(long foregroundDurationMs);

    void onBeforePageResumeEvent(long durationMs, Bundle extras);
}
