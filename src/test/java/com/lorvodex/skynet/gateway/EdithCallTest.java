/*
 * Builds a Retrofit service whose OkHttp client answers every request from an interceptor with a
 * fixed Edith envelope, then checks that XYEdithCall unwraps its data field. The converter factory
 * gets its config through initConfig and the adapter factory through applyConfig, both before
 * Retrofit is built, and both share one Gson.
 */
package com.lorvodex.skynet.gateway;

import com.google.gson.Gson;
import com.lorvodex.skynet.adapter.base.XYAdapterConfig;
import com.lorvodex.skynet.convert.base.XYConvertConfig;
import com.lorvodex.skynet.error.Config;
import com.lorvodex.skynet.error.ErrorHandler;
import com.lorvodex.skynet.gateway.edith.XYEdithCall;
import com.lorvodex.skynet.gateway.edith.XYEdithCallAdapterFactory;
import com.lorvodex.skynet.gateway.edith.XYEdithJsonConverterFactory;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class EdithCallTest {

    interface Api {
        @GET("greeting")
        XYEdithCall<String> greeting();
    }

    @Test
    public void edithCallUnwrapsTheDataOfTheEnvelope() throws Exception {
        // The interceptor returns a response without calling proceed, so no request leaves the
        // process and the host is never resolved.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"),
                        "{\"success\":true,\"code\":0,\"data\":\"hi\"}"))
                .build()).build();
        Gson gson = new Gson();
        XYEdithJsonConverterFactory converters = new XYEdithJsonConverterFactory();
        converters.initConfig(new XYConvertConfig(gson, null, Collections.emptyList(), null));
        XYEdithCallAdapterFactory adapters = new XYEdithCallAdapterFactory();
        // The error handler does nothing, so a failure shows only as the observable's error.
        adapters.applyConfig(new XYAdapterConfig(new ErrorHandler() {
            @Override
            public void onError(Throwable error, Config config) {
            }
        }, Runnable::run, gson, null, null));

        Api api = new Retrofit.Builder().baseUrl("http://h.test/").client(client)
                .addConverterFactory(converters).addCallAdapterFactory(adapters).build().create(Api.class);

        // awaitDone bounds the wait at five seconds, then assertValue requires exactly one emitted
        // value, "hi".
        api.greeting().toObservable().test().awaitDone(5, TimeUnit.SECONDS).assertValue("hi");
    }
}
