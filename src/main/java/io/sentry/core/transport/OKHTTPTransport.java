/*
 * Sends one payload per call as an OkHttp POST of JSON to host plus key. The payload is serialized
 * to a string first, then wrapped in a body, a request and a blocking call. Each step has its own
 * try, so a failure maps to its own negative SendResult code: -2, -3, -4, or -1 for the call.
 */
package io.sentry.core.transport;

import io.sentry.session.utils.IOUtils;
import com.lorvodex.android.apm_core.upload.transport.GzipRequestInterceptor;
import androidx.annotation.Keep;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Keep
public class OKHTTPTransport<T> implements ITransport<T>{

    public static final int DEFAULT_CODE = 0;
    private final String host;
    private final ISerializer<T> serializer;
    private final OkHttpClient client;
    private static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

    public OKHTTPTransport(String host, ISerializer<T> serializer, boolean gzip){
        this.host = host;
        this.serializer = serializer;
        // Connect and write limits are 5 seconds each, and the whole call is capped at 10 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .callTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000,TimeUnit.MILLISECONDS);
        if(gzip){
            // Compression is delegated to this interceptor, which is added only when gzip is
            // requested.
            builder.addInterceptor(new GzipRequestInterceptor());
        }
        this.client = builder.build();
    }

    @Override
    public SendResult send(T data,String key) {
        String json;
        try {
            json = serializer.serialize(data);
        }catch (Throwable throwable){
            throwable.printStackTrace();
            return SendResult.create(SendResult.HTTP_SERIALIZE_ERROR,throwable);
        }

        RequestBody requestBody;
        try {
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, json);
        }catch (Throwable throwable){
            throwable.printStackTrace();
            return SendResult.create(SendResult.HTTP_CREATE_ERROR,throwable);
        }

        Request request;
        try {
            request = new Request.Builder().url(host+key).post(requestBody).build();
        }catch (Throwable e){
            e.printStackTrace();
            return SendResult.create(SendResult.HTTP_BUILD_ERROR,e);
        }

        Response response = null;
        try{
            response = client.newCall(request).execute();
            // Code and message stay readable on the Response after close; the finally block also
            // passes it to closeQuietly.
            response.close();
            return SendResult.create(response.code(),response.message());
        }catch (Throwable throwable){
            throwable.printStackTrace();
            return SendResult.create(SendResult.HTTP_UNKNOWN_ERROR,throwable);
        }finally {
            IOUtils.closeQuietly(response);
        }
    }

}
