/*
 * Two forms: a Writer one used by DefaultTransport and a String one used by OKHTTPTransport.
 */
package io.sentry.core.transport;

import java.io.IOException;
import java.io.Writer;

public interface ISerializer<T> {
    void serialize(T t, Writer writer)throws IOException;
    String serialize(T t) throws Throwable;
}
