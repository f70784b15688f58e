/*
 * Holds one goods card's data, read through Gson using the serialized names and passed between
 * Android components as a Parcelable; check() reports whether the card is complete.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy
import kotlinx.parcelize.Parcelize

// 点点的商品卡片元素

@Keep
@Parcelize
data class DianDianGoodsCardBean(
    var id: String = "",
    var name: String = "",
    override var deeplink: String? = "",
    var price: String = "",
    var tags: String = "",
    @SerializedName("cover_info") var coverInfo: CoverInfo? = null,
    @SerializedName("origin_price") var originPrice: String = "",
    @SerializedName("sold_count") var soldCount: String = ""
) : Parcelable, IDianDianCardBean {
    override fun check(): Boolean {
        // When the proxy call reports it is supported, its result replaces the field checks below.
        val patchProxyResult = PatchProxy.proxy0Para(this, DianDianGoodsCardBean::class.java, 69702)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }

        // A null coverInfo makes the safe call yield null, which is not true, so the card fails;
        // tags, deeplink, originPrice and soldCount are never checked.
        return id.isNotEmpty() && name.isNotEmpty() && price.isNotEmpty() && coverInfo?.check() == true
    }
}
