/*
 * Checks that gateway calls built through Retrofit with the fake uninitialized call factory and
 * the fake Edith and Jarvis adapter factories end their observables with XYUninitializedException.
 * GatewayApi declares one method for each call type, so each adapter factory is used once.
 */
package com.lorvodex.skynet;

import com.lorvodex.skynet.gateway.edith.XYEdithCall;
import com.lorvodex.skynet.gateway.error.XYUninitializedException;
import com.lorvodex.skynet.gateway.fake.calladapter.client.XYFakeUninitializedCallFactory;
import com.lorvodex.skynet.gateway.fake.calladapter.edith.XYFakeEdithCallAdapterFactory;
import com.lorvodex.skynet.gateway.fake.calladapter.jarvis.XYFakeJarvisCallAdapterFactory;
import com.lorvodex.skynet.gateway.jarvis.XYJarvisCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class FakeGatewayCallTest {

    interface GatewayApi {
        @GET("edith")
        XYEdithCall<String> edith();

        @GET("jarvis")
        XYJarvisCall<String> jarvis();
    }

    @Test
    public void gatewayCallsMadeBeforeTheNetworkStartsFailWithUninitialized() {
        // The base URL only satisfies the Retrofit builder, and the test starts no server.
        GatewayApi api = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .callFactory(new XYFakeUninitializedCallFactory())
                .addCallAdapterFactory(new XYFakeEdithCallAdapterFactory())
                .addCallAdapterFactory(new XYFakeJarvisCallAdapterFactory())
                .build()
                .create(GatewayApi.class);

        // test() subscribes at once and records the terminal error for the assertion.
        api.edith().toObservable().test().assertError(XYUninitializedException.class);
        api.jarvis().toObservable().test().assertError(XYUninitializedException.class);
    }
}
