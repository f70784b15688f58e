/*
 * Assembles one tracking record: a tracker protobuf builder plus lazily created sub-builders for
 * event, index, page, target and extension parts. When a send method runs, these are wrapped with
 * event type, model, platform and raw data into a TrackBeanUbt that is handed to TrackerProxy.
 * Each with method creates its sub-builder once through PbBuilderHook, runs the caller's block on
 * it and attaches it to the tracker, so repeated calls add to the same sub-message. The setters
 * return this for chaining, and their values are read only when a send method builds the bean. The
 * send methods differ in API type and upload environment, and three of them first notify
 * TrackerXstHelper listeners.
 */
package com.lorvodex.smarttracking.core

import androidx.annotation.AnyThread
import com.lorvodex.smarttracking.process.TrackerProxy
import red.data.platform.tracker.TrackerModel

/**
 * 埋点构造器
 *
 */
class TrackerBuilder {

    /**
     * 埋点
     */
    var tracker: TrackerModel.Tracker.Builder? = TrackerModel.Tracker.newBuilder()

    /**
     * 事件数据
     */
    internal var eventData: ByteArray? = null

    /**
     * 是否为调试事件
     */
    var debug: Boolean = false


    /**
     * 事件类型
     */
    internal var eventType: EventType = EventType.EVENT_TYPE_TRACKER

    /**
     * Passed unchanged into every bean; there is no public setter here, so outside the module it
     * stays TRACKER_CACHE.
     */
    internal var eventModel = EventModel.TRACKER_CACHE

    /**
     * Null until setPlatform is called; the send methods pass it through even when it is null.
     */
    internal var platform: String? = null

    /**
     * The sub-builder is created on the first call and reused afterwards, so fields set in an
     * earlier block stay unless a later block overwrites them. setEvent runs on every call, so the
     * tracker always holds the latest state. tracker is a public var and must be non-null here, or
     * the !! throws.
     */
    fun withEvent(block: TrackerModel.Event.Builder.() -> Unit): TrackerBuilder {
        if (eventBuilder == null) {
            eventBuilder = PbBuilderHook.applyBuilderHook(TrackerModel.Event.newBuilder())
        }
        eventBuilder!!.block()
        tracker!!.setEvent(eventBuilder)
        return this
    }

    /**
     * Read by TrackerChecker for the point id; it stays null when withEvent was never called, and
     * that makes the API-type check skip the record.
     */
    internal var eventBuilder: TrackerModel.Event.Builder? = null
    /**
     * Same create-once, run, attach steps as withEvent; every with method below repeats them for
     * its own sub-message.
     */
    fun withIndex(block: TrackerModel.Index.Builder.() -> Unit): TrackerBuilder {
        if (indexBuilder == null) {
            indexBuilder = PbBuilderHook.applyBuilderHook(TrackerModel.Index.newBuilder())
        }
        indexBuilder!!.block()
        tracker!!.setIndex(indexBuilder)
        return this
    }

    internal var indexBuilder: TrackerModel.Index.Builder? = null
    fun withBrowser(block: TrackerModel.Browser.Builder.() -> Unit): TrackerBuilder {
        if (browserBuilder == null) {
            browserBuilder = PbBuilderHook.applyBuilderHook(TrackerModel.Browser.newBuilder())
        }
        browserBuilder!!.block()
        tracker!!.setBrowser(browserBuilder)
        return this
    }

    internal var browserBuilder: TrackerModel.Browser.Builder? = null
    fun withPoiTarget(block: TrackerModel.PoiTarget.Builder.() -> Unit): TrackerBuilder {
        if (poiTargetBuilder == null) {
            poiTargetBuilder = PbBuilderHook.applyBuilderHook(TrackerModel.PoiTarget.newBuilder())
        }
        poiTargetBuilder!!.block()
        tracker!!.setPoiTarget(poiTargetBuilder)
        return this
    }

    internal var poiTargetBuilder: TrackerModel.PoiTarget.Builder? = null
    fun withMessageTarget(block: TrackerModel.MessageTarget.Builder.() -> Unit): TrackerBuilder {
        if (messageTargetBuilder == null) {
            messageTargetBuilder = PbBuilderHook.applyBuilderHook(TrackerModel.MessageTarget.newBuilder())
        }
        messageTargetBuilder!!.block()
        tracker!!.setMessageTarget(messageTargetBuilder)
        return this
    }


    internal var messageTargetBuilder: TrackerModel.MessageTarget.Builder? = null
    fun withSearchTarget(block: TrackerModel.SearchTarget.Builder.() -> Unit): TrackerBuilder {
        if (searchTargetBuilder == null) {
            searchTargetBuilder = PbBuilderHook.applyBuilderHook(TrackerModel.SearchTarget.newBuilder())
        }
        searchTargetBuilder!!.block()
        tracker!!.setSearchTarget(searchTargetBuilder)
        return this
    }

    internal var searchTargetBuilder: TrackerModel.SearchTarget.Builder? = null

    fun withShareTarget(block: TrackerModel.ShareTarget.Builder.() -> Unit): TrackerBuilder {
        if (shareTargetBuilder == null) {
            shareTargetBuilder = PbBuilderHook.applyBuilderHook(TrackerModel.ShareTarget.newBuilder())
        }
        shareTargetBuilder!!.block()
        tracker!!.setShareTarget(shareTargetBuilder)
        return this
    }

    internal var shareTargetBuilder: TrackerModel.ShareTarget.Builder? = null

    fun withPage(block: TrackerModel.Page.Builder.() -> Unit): TrackerBuilder {
        if (pageBuilder == null) {
            pageBuilder = PbBuilderHook.applyBuilderHook(TrackerModel.Page.newBuilder())
        }
        pageBuilder!!.block()
        tracker!!.setPage(pageBuilder)
        return this
    }

    internal var pageBuilder: TrackerModel.Page.Builder? = null
    fun withNoteTarget(block: TrackerModel.NoteTarget.Builder.() -> Unit): TrackerBuilder {
        if (noteTargetBuilder == null) {
            noteTargetBuilder = PbBuilderHook.applyBuilderHook(TrackerModel.NoteTarget.newBuilder())
        }
        noteTargetBuilder!!.block()
        tracker!!.setNoteTarget(noteTargetBuilder)
        return this
    }

    internal var noteTargetBuilder: TrackerModel.NoteTarget.Builder? = null
    fun withChannelTab(block: TrackerModel.ChannelTabTarget.Builder.() -> Unit): TrackerBuilder {
        if (channelTabBuilder == null) {
            channelTabBuilder = PbBuilderHook.applyBuilderHook(TrackerModel.ChannelTabTarget.newBuilder())
        }
        channelTabBuilder!!.block()
        tracker!!.setChannelTabTarget(channelTabBuilder)
        return this
    }

    internal var channelTabBuilder: TrackerModel.ChannelTabTarget.Builder? = null
    fun withExtension(block: TrackerModel.Extension.Builder.() -> Unit): TrackerBuilder {
        if (extensionBuilder == null) {
            extensionBuilder = PbBuilderHook.applyBuilderHook(TrackerModel.Extension.newBuilder())
        }
        extensionBuilder!!.block()
        tracker!!.setExtension(extensionBuilder)
        return this
    }

    internal var extensionBuilder: TrackerModel.Extension.Builder? = null

    /**
     * Read only at send time, so it can be set before or after the with calls.
     */
    fun setEventType(eventType: EventType): TrackerBuilder {
        this.eventType = eventType
        return this
    }

    var enabled: Boolean = false

    /**
     * Null unless setHost is called; it is only handed to the listeners and never put into the
     * bean.
     */
    internal var host: Any? = null

    fun setHost(host: Any): TrackerBuilder {
        this.host = host
        return this
    }

    /**
     * The bean is built from the fields as they are at this moment, and listeners are called
     * synchronously with it before TrackerProxy.trackUbt receives it.
     */
    @AnyThread
    fun sendTrack() {
        val bean = TrackBeanUbt(
            tracker,
            eventModel,
            eventType,
            TrackerAPIType.TRACK,
            TrackerUploadEnv.PROD,
            platform,
            eventData
        )
        TrackerXstHelper.notifyListeners(host, bean, this)
        TrackerProxy.trackUbt(bean)
    }

    /**
     * Unlike the other send methods, this one skips the listeners and marks the bean HYBRID_TRACK.
     */
    @AnyThread
    fun sendHybridTrack() {
        TrackerProxy.trackUbt(
            TrackBeanUbt(
                tracker,
                eventModel,
                eventType,
                TrackerAPIType.HYBRID_TRACK,
                TrackerUploadEnv.PROD,
                platform,
                eventData
            )
        )
    }

    /**
     * 用于自动化埋点的Track
     */
    @AnyThread
    fun sendAutoTrack() {
        // Uses AUTO_TRACK in PROD. If the same point id, say 100, was sent earlier with sendTrack
        // (TRACK) and is now sent here, TrackerChecker logs an error.
        val bean = TrackBeanUbt(
            tracker, eventModel, eventType, TrackerAPIType.AUTO_TRACK, TrackerUploadEnv.PROD, platform, eventData
        )
        TrackerXstHelper.notifyListeners(host, bean, this)
        TrackerProxy.trackUbt(bean)
    }

    /**
     * 用于自动化埋点的Track
     */
    @AnyThread
    fun sendAutoTestTrack() {
        // AUTO_TEST beans bypass TrackerChecker's API-type check, which handles only PROD, so this
        // can share a point id with manual tracks without an error.
        val bean = TrackBeanUbt(
            tracker,
            eventModel,
            eventType,
            TrackerAPIType.AUTO_TRACK,
            TrackerUploadEnv.AUTO_TEST,
            platform,
            eventData
        )
        TrackerXstHelper.notifyListeners(host, bean, this)
        TrackerProxy.trackUbt(bean)
    }


    /**
     * Keeps the array reference, so changes made to the array before a send are visible in the
     * bean.
     */
    fun setEventData(data: ByteArray): TrackerBuilder {
        eventData = data
        return this
    }

    fun setPlatform(platform: String): TrackerBuilder {
        this.platform = platform
        return this
    }
}
