/*
 * Bridges ad-reporting calls from scripts to an AdsReportCapability fetched from the client's
 * capability registry. Each of the three methods forwards only its event fields, so templateId and
 * instanceID never reach the capability.
 */
package com.midenor.xycanvas.jslibrary.modules

import androidx.annotation.Keep
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.capability.AdsReportCapability
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.ModuleMethod

/**
 * Module for reporting ad events.
 */
@Keep
class AdsReportManagerModule(
    override val jsClient: XyCanvasJsClient,
    override val bizId: String = "common",
    override val moduleId: String = "AdsReportManagerModule"
) : JSModule() {

    /**
     * Looked up once, when the module is built. If the registry has no such capability, every
     * report call returns without doing anything.
     */
    private val reportCapability: AdsReportCapability? =
        jsClient.capabilityRegistry.getCapability(AdsReportCapability::class.java)

    @ModuleMethod(methodName = "reportAdClick")
    fun reportAdClick(
        templateId: String,
        instanceID: String,
        eventName: String,
        adsId: String,
        trackId: String
    ) {
        reportCapability?.adsReportClick(eventName, adsId, trackId)
    }

    @ModuleMethod(methodName = "reportAdClickForCid")
    fun reportAdClickForCid(
        templateId: String,
        instanceID: String,
        adsId: String,
        clickId: String,
        callbackPara: String,
        extraJson: String,
        eventType: String
    ) {
        // Arguments pass through unchanged and in the same order. extraJson is handed on as a raw
        // string and is not parsed here.
        reportCapability?.adsReportClickForCid(adsId, clickId, callbackPara, extraJson, eventType)
    }

    @ModuleMethod(methodName = "reportAdImpression")
    fun reportAdImpression(
        templateId: String,
        instanceID: String,
        eventName: String,
        adsId: String,
        trackId: String
    ) {
        reportCapability?.adsReportImpression(eventName, adsId, trackId)
    }
}
