/*
 * Owns the single static transport used to upload session payloads. init builds it from the
 * environment's host, preferring an OkHttp transport and falling back to the default one.
 * sendEvent stamps each payload and posts it to the session path. init must run before sendEvent,
 * since the transport is only assigned there.
 */
package io.sentry.session.transport;

import io.sentry.core.transport.DefaultTransport;
import io.sentry.core.transport.Env;
import io.sentry.core.transport.ISerializer;
import io.sentry.core.transport.ITransport;
import io.sentry.core.transport.OKHTTPTransport;
import io.sentry.session.session.SessionSerializer;
import io.sentry.session.session.SessionTrackingPayload;

import java.lang.reflect.Constructor;

public class SentrySessionUploadTransport
{
    private static final String API_PATH = "api/v1/android/session";
    private static ITransport<SessionTrackingPayload> transport;

    // Created reflectively so that a missing OkHttp transport falls back to the default one
    private static ITransport<SessionTrackingPayload> createOkHTTPTransport(String
        host,
        ISerializer<SessionTrackingPayload> serializer)
    {
        // Any failure to find or invoke the three-argument constructor, including a missing class,
        // is swallowed and yields null.
        try
        {
            final Constructor constructor = OKHTTPTransport.class.getConstructor(String.class, ISerializer.class,
                boolean.class);
            return (ITransport<SessionTrackingPayload>) constructor.newInstance(host, serializer, Boolean.TRUE);
        }
        catch (Throwable throwable)
        {

        }
        return null;
    }

    public static void init(Env env)
    {
        ISerializer<SessionTrackingPayload> serializer = new SessionSerializer();
        transport = createOkHTTPTransport(env.host(), serializer);
        if (null == transport)
        {
            transport = new DefaultTransport<>(env.host(), serializer, true);
        }
    }

    public static boolean sendEvent(SessionTrackingPayload payload)
    {
        // Stamped just before sending, so the time is the send time.
        payload.setClientReportTime(System.currentTimeMillis());
        return transport.send(payload, API_PATH).success;
    }
}
