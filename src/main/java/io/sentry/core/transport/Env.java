package io.sentry.core.transport;

/**
 * Where reports are sent: the base address the API paths are appended to.
 */
public interface Env {
    String host();
}
