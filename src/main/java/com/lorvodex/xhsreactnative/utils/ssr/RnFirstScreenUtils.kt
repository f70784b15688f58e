/*
 * Gathers helpers for server-rendered first screens: a route list read from the config center,
 * image prefetching over a render sequence, and render-type resolution. Prefetching hands each
 * image request to Fresco's bitmap cache. Render-type resolution returns CSR unless the patch
 * proxy supplies a result.
 */
package com.lorvodex.xhsreactnative.utils.ssr

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.react.infra.UISequenceData
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.XYUtilsCenter

object RnFirstScreenUtils {
    private const val RN_SSR_ROUTE_CONFIG_GROUP = "android_rn_ssr_route"

    /**
     * Read once, when the object initializes; an empty ArrayList is passed as the default.
     */
    @JvmField
    var ssrRoutes: List<String> = defaultCenter.getValueNotNull(
        RN_SSR_ROUTE_CONFIG_GROUP,
        object : TypeToken<ArrayList<String>>() {}.type,
        ArrayList<String>()
    )

    // Prefetches the first image of each RCTImageView created in the render sequence
    fun prefetchImages(sequence: ArrayList<UISequenceData>) {
        if (PatchProxy.proxyVoid1Para(sequence, this, RnFirstScreenUtils::class.java, 71163)) {
            return
        }
        try {
            for (data in sequence) {
                // args is read by position, with index 1 as the view class name and index 3 as its
                // props map. A shorter list or a failed cast throws, and the catch then ends the
                // whole loop, skipping the remaining views.
                if ("createView" == data.type && data.args[1] == "RCTImageView") {
                    val binReactProps = data.args[3] as LinkedTreeMap<String, Any>
                    val srcList = binReactProps["src"] as List<Map<String, String>>
                    // An empty src list skips this view; later views are still prefetched.
                    if (srcList.isEmpty()) continue
                    val imageUrl = srcList[0]["uri"]
                    val mURI = Uri.parse(imageUrl)
                    val request = ImageRequestBuilder
                        .newBuilderWithSource(mURI)
                        .build()
                    Fresco.getImagePipeline().prefetchToBitmapCache(request, XYUtilsCenter.getApp())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resolveRenderType(result: String?): RenderType {
        val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(result, this, RnFirstScreenUtils::class.java, 71162)
        if (proxyResult.isSupported) {
            return proxyResult.result as RenderType
        }
        // Without a patch result, every input, null included, resolves to CSR.
        return RenderType.CSR
    }
}
