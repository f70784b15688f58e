/*
 * Builds and reports analytics events for the map screens in two ways. The first two methods send
 * named key-value events through TrackerApm. The rest fill the index, POI target, page and event
 * sections of a TrackerBuilder for character and map-card marker tracking. Each method and each
 * builder lambda first asks PatchProxy whether it handles the call, and returns early, or returns
 * PatchProxy's result, when it does. The Function1 classes and objects each fill one builder
 * section from their own fields or from constants. createCharacterChooseTracker returns an unsent
 * builder, whereas trackCharacterImpression builds and sends in one step.
 */
package com.lorvodex.redmap.basepoimap.utils

import androidx.annotation.WorkerThread
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.smarttracking.core.TrackerBuilder
import red.data.platform.tracker.TrackerModel.Event
import red.data.platform.tracker.TrackerModel.Index
import red.data.platform.tracker.TrackerModel.NormalizedAction
import red.data.platform.tracker.TrackerModel.Page
import red.data.platform.tracker.TrackerModel.PageInstance
import red.data.platform.tracker.TrackerModel.PoiTarget

/**
 * Holds no fields of its own; the mutable state lives in the nested Function1 classes, one set per
 * instance.
 */
object MapTrackUtils {

    /**
     * 通用接口: 上报指定事件名及其键值对
     * @param eventName 事件名
     * @param dataMap 上报的键值对
     */
    @WorkerThread
    fun trackEvent(eventName: String, dataMap: Map<String, String>) {
        // If PatchProxy reports that it handled the call, nothing is built or reported here.
        if (PatchProxy.proxyVoid2Para(eventName, dataMap, this, MapTrackUtils::class.java, 14304)) {
            return
        }
        // A fresh builder is made on each call, so keys from one call are not carried into the
        // next.
        val eventDetailBuilder = TrackerEventDetail.Builder.newBuilder()
        eventDetailBuilder.eventName(eventName)
        // The sample rate is fixed at 1.0 for these events rather than taken from the caller.
        eventDetailBuilder.sampleRate(1.0)
        // Each entry becomes a string field on the event; an empty map sends an event that carries
        // only its name and sample rate.
        dataMap.forEach {
            eventDetailBuilder.putString(it.key, it.value)
        }
        TrackerApm.getInstance().trackNativeEvent(eventDetailBuilder)
    }

    /**
     * 上报客户端异常事件 SnsMapClientAbnormal
     */
    @WorkerThread
    fun trackClientAbnormal(type: String, subType: String, stage: String, msg: String) {
        if (PatchProxy.proxyVoid4Para(type, subType, stage, msg, this, MapTrackUtils::class.java, 14296)) {
            return
        }
        // The four arguments go in under the fixed keys type, subType, stage and msg with the
        // event name SnsMapClientAbnormal, built and sent in one chained call.
        TrackerApm.getInstance().trackNativeEvent(TrackerEventDetail.Builder.newBuilder().eventName("SnsMapClientAbnormal").sampleRate(1.0)
                .putString("type", type)
                .putString("subType", subType)
                .putString("stage", stage)
                .putString("msg", msg))
    }

    /**
     * Fills only the component name of an index builder. componentName is read when invoke runs,
     * so it has to be set before then, and null is passed on as it is.
     */
    class CharacterClickIndex : Function1<Index.Builder, Unit> {
        var componentName: String? = null
        override fun invoke(builder: Index.Builder) {
            if (PatchProxy.proxyVoid1Para(builder, this, CharacterClickIndex::class.java, 14170)) {
                return
            }
            builder.setComponentName(componentName)
        }
    }

    class CharacterClickPoiTarget : Function1<PoiTarget.Builder, Unit> {
        /**
         * The coordinates stay null until set; a null one is skipped in invoke rather than
         * written.
         */
        var lat: Double? = null
        var lng: Double? = null
        /**
         * Written on every invoke, so 0 is sent when the caller never sets it.
         */
        var position: Int = 0

        override fun invoke(builder: PoiTarget.Builder) {
            if (PatchProxy.proxyVoid1Para(builder, this, CharacterClickPoiTarget::class.java, 14177)) {
                return
            }
            // Example: with lat = 31.2 and lng = null, only the latitude is set and the longitude
            // is left unset on the builder.
            lat?.let {
                builder.setLatitude(it)
            }
            lng?.let {
                builder.setLongitude(it)
            }
            builder.setPosition(position)
        }
    }

    /**
     * A singleton with no fields, because the page instance it writes is a constant.
     */
    object CharacterClickPage : Function1<Page.Builder, Unit> {
        override fun invoke(builder: Page.Builder) {
            if (PatchProxy.proxyVoid1Para(builder, this, CharacterClickPage::class.java, 14184)) {
                return
            }
            builder.setPageInstance(PageInstance.map_character_page)
        }
    }

    /**
     * Writes a click action with point 46990, event type 0 and module 22063; these are constants,
     * so every use of this object reports the same ids.
     */
    object CharacterClickEvent : Function1<Event.Builder, Unit> {
        override fun invoke(builder: Event.Builder) {
            if (PatchProxy.proxyVoid1Para(builder, this, CharacterClickEvent::class.java, 14193)) {
                return
            }
            builder.setAction(NormalizedAction.click)
            builder.setPointId(46990)
            builder.setEventType(0)
            builder.setModuleId(22063)
        }
    }

    fun createCharacterChooseTracker(componentName: String?, lat: Double?, lng: Double?, position: Int): TrackerBuilder {
        // When PatchProxy supports the call, its result is cast to TrackerBuilder and returned in
        // place of the one built below.
        val result: PatchProxyResult = PatchProxy.proxy4Para(componentName, lat, lng, position, this, MapTrackUtils::class.java, 14290)
        if (result.isSupported) {
            return result.result as TrackerBuilder
        }
        // Returns a builder with all four sections configured but does not send it; the caller
        // decides when to send. The lambdas capture this call's parameters.
        return TrackerBuilder().withIndex { val index = this
            // this@MapTrackUtils is passed as the owner because, inside the receiver lambda, plain
            // this is the index builder.
            if (PatchProxy.proxyVoid1Para(index, this@MapTrackUtils, MapTrackUtils::class.java, 14154)) {
                return@withIndex
            }
            index.setComponentName(componentName)
        }.withPoiTarget { val poiTarget = this
            if (PatchProxy.proxyVoid1Para(poiTarget, this@MapTrackUtils, MapTrackUtils::class.java, 14157)) {
                return@withPoiTarget
            }
            lat?.let {
                poiTarget.setLatitude(it)
            }
            lng?.let {
                poiTarget.setLongitude(it)
            }
            poiTarget.setPosition(position)
        }.withPage { val page = this
            if (PatchProxy.proxyVoid1Para(page, this@MapTrackUtils, MapTrackUtils::class.java, 14163)) {
                return@withPage
            }
            page.setPageInstance(PageInstance.map_character_page)
        }.withEvent { val event = this
            if (PatchProxy.proxyVoid1Para(event, this@MapTrackUtils, MapTrackUtils::class.java, 14167)) {
                return@withEvent
            }
            event.setAction(NormalizedAction.click)
            // Point 46991 with a click action and event type 0 separates this event from
            // CharacterClickEvent, which uses point 46990 in the same module.
            event.setPointId(46991)
            event.setEventType(0)
            event.setModuleId(22063)
            // Marks the event as enabled, which the Function1 event objects in this file do not
            // set.
            event.setEnabled(true)
        }
    }

    /**
     * Unlike createCharacterChooseTracker, componentName is non-null here, and the builder is sent
     * at once through sendTrack.
     */
    fun trackCharacterImpression(componentName: String, lat: Double?, lng: Double?, position: Int) {
        if (PatchProxy.proxyVoid4Para(componentName, lat, lng, position, this, MapTrackUtils::class.java, 14270)) {
            return
        }
        TrackerBuilder().withIndex { val index = this
            if (PatchProxy.proxyVoid1Para(index, this@MapTrackUtils, MapTrackUtils::class.java, 14194)) {
                return@withIndex
            }
            index.setComponentName(componentName)
        }.withPoiTarget { val poiTarget = this
            if (PatchProxy.proxyVoid1Para(poiTarget, this@MapTrackUtils, MapTrackUtils::class.java, 14197)) {
                return@withPoiTarget
            }
            lat?.let {
                poiTarget.setLatitude(it)
            }
            lng?.let {
                poiTarget.setLongitude(it)
            }
            poiTarget.setPosition(position)
        }.withPage { val page = this
            if (PatchProxy.proxyVoid1Para(page, this@MapTrackUtils, MapTrackUtils::class.java, 14200)) {
                return@withPage
            }
            page.setPageInstance(PageInstance.map_character_page)
        }.withEvent { val event = this
            if (PatchProxy.proxyVoid1Para(event, this@MapTrackUtils, MapTrackUtils::class.java, 14205)) {
                return@withEvent
            }
            // Impression action with event type 2 and point 46989, sharing module 22063 with the
            // character click events.
            event.setAction(NormalizedAction.impression)
            event.setPointId(46989)
            event.setEventType(2)
            event.setModuleId(22063)
            event.setEnabled(true)
        }.sendTrack()
    }

    /**
     * Seven fields are copied into the index builder on invoke. The string fields default to null
     * and index defaults to 0, and each is written without a null check.
     */
    class MapCardMarkerClickIndex : Function1<Index.Builder, Unit> {
        var componentName: String? = null
        var bizType: String? = null
        var channel: String? = null
        var index: Int = 0
        var itemType: String? = null
        var itemId: String? = null
        var sourceId: String? = null

        override fun invoke(builder: Index.Builder) {
            if (PatchProxy.proxyVoid1Para(builder, this, MapCardMarkerClickIndex::class.java, 14227)) {
                return
            }
            builder.setItemId(itemId)
            builder.setItemType(itemType)
            builder.setComponentName(componentName)
            builder.setSourceId(sourceId)
            builder.setBizType(bizType)
            builder.setChannel(channel)
            builder.setIndex(index)
        }
    }

    /**
     * Writes map_card_page as the page instance, a constant, so this is a field-free singleton.
     */
    object MapCardMarkerClickPage : Function1<Page.Builder, Unit> {
        override fun invoke(builder: Page.Builder) {
            if (PatchProxy.proxyVoid1Para(builder, this, MapCardMarkerClickPage::class.java, 14231)) {
                return
            }
            builder.setPageInstance(PageInstance.map_card_page)
        }
    }

    /**
     * Click action with point 71777, event type 1 and module 41407.
     */
    object MapCardMarkerClickEvent : Function1<Event.Builder, Unit> {
        override fun invoke(builder: Event.Builder) {
            if (PatchProxy.proxyVoid1Para(builder, this, MapCardMarkerClickEvent::class.java, 14207)) {
                return
            }
            builder.setAction(NormalizedAction.click)
            builder.setPointId(71777)
            builder.setEventType(1)
            builder.setModuleId(41407)
        }
    }

    /**
     * Holds the same fields and makes the same writes as MapCardMarkerClickIndex; only the
     * PatchProxy id differs.
     */
    class MapCardMarkerImpressionIndex : Function1<Index.Builder, Unit> {
        var componentName: String? = null
        var bizType: String? = null
        var channel: String? = null
        var index: Int = 0
        var itemType: String? = null
        var itemId: String? = null
        var sourceId: String? = null

        override fun invoke(builder: Index.Builder) {
            if (PatchProxy.proxyVoid1Para(builder, this, MapCardMarkerImpressionIndex::class.java, 14245)) {
                return
            }
            builder.setItemId(itemId)
            builder.setItemType(itemType)
            builder.setComponentName(componentName)
            builder.setSourceId(sourceId)
            builder.setBizType(bizType)
            builder.setChannel(channel)
            builder.setIndex(index)
        }
    }

    object MapCardMarkerImpressionPage : Function1<Page.Builder, Unit> {
        override fun invoke(builder: Page.Builder) {
            if (PatchProxy.proxyVoid1Para(builder, this, MapCardMarkerImpressionPage::class.java, 14251)) {
                return
            }
            builder.setPageInstance(PageInstance.map_card_page)
        }
    }

    /**
     * Impression counterpart of MapCardMarkerClickEvent: same module 41407, but point 71776 and
     * event type 2.
     */
    object MapCardMarkerImpressionEvent : Function1<Event.Builder, Unit> {
        override fun invoke(builder: Event.Builder) {
            if (PatchProxy.proxyVoid1Para(builder, this, MapCardMarkerImpressionEvent::class.java, 14233)) {
                return
            }
            builder.setAction(NormalizedAction.impression)
            builder.setPointId(71776)
            builder.setEventType(2)
            builder.setModuleId(41407)
        }
    }

}
