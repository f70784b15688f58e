package io.sentry.session.session;

/**
 * Told the new session id (and the launch id) when a return to the foreground starts a new session.
 */
public interface ISessionStatusCallback {
    void onUpdate(String sessionId, String launchId);
}
