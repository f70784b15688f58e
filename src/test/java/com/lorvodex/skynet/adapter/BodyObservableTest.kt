package com.lorvodex.skynet.adapter

import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class BodyObservableTest {

    /** A non-2xx response ends the body stream with an HttpException and no completion after it. */
    @Test
    fun httpErrorEndsTheStreamWithoutCompletion() {
        val response = Response.error<String>(404, ResponseBody.create(MediaType.parse("text/plain"), "missing"))

        val observer = BodyObservable(Observable.just(response), false, null).test()

        observer.assertError(HttpException::class.java)
        observer.assertNotComplete()
    }
}
