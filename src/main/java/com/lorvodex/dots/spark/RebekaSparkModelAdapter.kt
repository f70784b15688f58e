/*
 * Adapts an IDotsSparkModel to IRebekaSparkModel. It builds an XYSparkItemModel with template type
 * "DSL" from the source's template name, version, URL, unique id and data, and getItemModel
 * returns that same instance on every call. uniqueId and elementPosition read and write the source
 * directly. The other template getters fall back to IRebekaSparkModel's default implementations.
 * Each accessor first calls PatchProxy and returns its result whenever isSupported is true.
 */
package com.lorvodex.dots.spark

import com.google.gson.JsonObject
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkTemplateInfo

internal class RebekaSparkModelAdapter(
    private val source: IDotsSparkModel
) : IRebekaSparkModel {
    /**
     * Source values are read once, when the adapter is constructed, and later reads of the source
     * never rebuild this item model.
     */
    private val itemModel = XYSparkItemModel(
        XYSparkTemplateInfo(
            "DSL",
            source.templateName,
            source.templateVersion,
            source.templateUrl
        ),
        source.uniqueId,
        source.data
    )

    override val templateName: String get() {
        val result = PatchProxy.proxy0Para(this, RebekaSparkModelAdapter::class.java, 23340)
        if (result.isSupported) {
            return result.result as String
        }
        return super.templateName
    }

    override val templateVersion: String get() {
        val result = PatchProxy.proxy0Para(this, RebekaSparkModelAdapter::class.java, 23342)
        if (result.isSupported) {
            return result.result as String
        }
        return super.templateVersion
    }

    override val templateUrl: String get() {
        val result = PatchProxy.proxy0Para(this, RebekaSparkModelAdapter::class.java, 23345)
        if (result.isSupported) {
            return result.result as String
        }
        return super.templateUrl
    }

    override val uniqueId: String get() {
        val result = PatchProxy.proxy0Para(this, RebekaSparkModelAdapter::class.java, 23339)
        if (result.isSupported) {
            return result.result as String
        }
        return source.uniqueId
    }

    override val data: JsonObject? get() {
        val result = PatchProxy.proxy0Para(this, RebekaSparkModelAdapter::class.java, 23347)
        if (result.isSupported) {
            return result.result as JsonObject?
        }
        return super.data
    }

    override var elementPosition: Int?
        get() {
            val result = PatchProxy.proxy0Para(this, RebekaSparkModelAdapter::class.java, 23334)
            if (result.isSupported) {
                return result.result as Int?
            }
            return source.elementPosition
        }
        set(position) {
            if (PatchProxy.proxyVoid1Para(position, this, RebekaSparkModelAdapter::class.java, 23337)) return
            // Writes go straight to the source, so the position read through the adapter and the
            // position on the source always match.
            source.elementPosition = position
        }

    override fun getItemModel(): XYSparkItemModel {
        return itemModel
    }
}
