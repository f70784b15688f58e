/*
 * Declares Retrofit endpoints for React Native bundle resources, each returning an RxJava
 * Observable. Both POST calls send a body and wrap their payload in ApiBaseResponse. The GET
 * returns DownloadResourceResponse directly.
 */
package com.lorvodex.xhsreactnative

import com.lorvodex.xhsreactnative.entities.DownloadResourceResponse
import com.lorvodex.xhsreactnative.entities.ReactBundleResourceBody
import com.lorvodex.xhsreactnative.entities.ReactBundleResourcesBody
import com.lorvodex.xhsreactnative.entities.Resources
import com.lorvodex.xhsreactnative.entities.WebResourceEntities
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ReactService {
  companion object

  @POST("https://rn-resource-app.example/api/v5/record/simpleGet")
  fun fetchReactBundleV1(@Body body: ReactBundleResourceBody): Observable<ApiBaseResponse<Resources?>>

  /**
   * bundleIds is sent under the bundleName query key, and version is sent under bundleVersion.
   */
  @GET("https://rn-resource-app.example/api/deeplink/resource")
  fun fetchReactBundleResource(@Query("bundleName") bundleIds: String, @Query("bundleVersion") version: String): Observable<DownloadResourceResponse>

  @POST("https://rn-resource-app.example/api/v8/records/diff")
  fun newestResourceList(@Body body: ReactBundleResourcesBody): Observable<ApiBaseResponse<WebResourceEntities>>

}
