package com.lorvodex.android.xycanvas.debugger

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * A leading slash makes Retrofit resolve the path from the host, dropping any path in the base
 * URL.
 */
interface DslAutoTestService {


    // 这里是将 key 和 value 拼接到 url 上，所以在后面写入 key=value: http://baseUrl/xxx/xxx?key=value
    @GET("/platform-server/dsl/platform/templateDataMock/detail")
    fun getRenderData(@Query("dataId") dataId:String): Call<ResponseBody>
}
