/*
 * Runs a one-connection HTTP server on a loopback socket in a background thread. It points a
 * service made by XYRetrofitBuilder with an XYOkHttpClientBuilder client at that server. The
 * server answers the greeting path with a JSON name, which must come back parsed into Greeting.
 */
package com.lorvodex.skynet.client

import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class XYRetrofitBuilderTest {

    class Greeting {
        var name: String = ""
    }

    interface GreetingService {
        @GET("greeting")
        fun greeting(): Call<Greeting>
    }

    /** A service made by XYRetrofitBuilder on an XYOkHttpClientBuilder client sends through OkHttp to a local server. */
    @Test
    fun serviceCallsTheLocalServerAndParsesItsAnswer() {
        // Port 0 lets the system pick a free port, and a backlog of 1 suffices for the single
        // request; use closes the socket when the test ends.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val served = thread {
                server.accept().use { socket ->
                    val reader = socket.getInputStream().bufferedReader()
                    val requestLine = reader.readLine()
                    // Reads and discards header lines up to the blank line that ends them.
                    while (!reader.readLine().isNullOrEmpty()) {
                    }
                    // Any other request line gets an empty object, which leaves name at its
                    // default and fails the assertion.
                    val body = if (requestLine.startsWith("GET /greeting ")) "{\"name\":\"dots\"}" else "{}"
                    // Content-Length is body.length because the body is plain ASCII, so its
                    // character count equals its byte count.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n" +
                        "Content-Length: ${body.length}\r\nConnection: close\r\n\r\n$body").toByteArray())
                }
            }
            val retrofit = XYRetrofitBuilder()
                .baseUrl("http://${server.inetAddress.hostAddress}:${server.localPort}/")
                .callFactory(XYOkHttpClientBuilder().build())
                .build()

            val answer = retrofit.create(GreetingService::class.java).greeting().execute()
            // Waits at most five seconds for the server thread before asserting.
            served.join(5_000)

            assertEquals("dots", answer.body()!!.name)
        }
    }
}
