package io.sentry.core.transport;

/**
 * Sends data to a path of its host.
 */
public interface ITransport<T> {
    SendResult send(T data, String key);
}
