/*
 * Turns a session tracking payload into JSON through JsonUtil. It either streams to a writer,
 * flushed before returning so buffered output reaches its target, or returns the JSON as a string.
 */
package io.sentry.session.session;

import java.io.IOException;
import java.io.Writer;

import io.sentry.core.transport.ISerializer;
import io.sentry.session.utils.JsonUtil;

/**
 * Writes a session payload as JSON.
 */
public class SessionSerializer implements ISerializer<SessionTrackingPayload> {

    @Override
    public void serialize(SessionTrackingPayload payload, Writer writer) throws IOException {
        JsonUtil.toJson(payload, SessionTrackingPayload.class, writer);
        writer.flush();
    }

    @Override
    public String serialize(SessionTrackingPayload payload) {
        return JsonUtil.toJson(payload);
    }
}
