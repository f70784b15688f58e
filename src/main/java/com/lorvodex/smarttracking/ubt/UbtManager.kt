/*
 * Intercepts each tracker event before upload, classifies it as a click, a pageview or neither,
 * hands the resulting bean to the swappable pvAddStrategy, and writes a page path back onto the
 * event. onActivityResumed has to run as screens change, because it sets curActivityHash, which
 * every later bean carries and which forms the "hash@pageName" key passed to getPagePath.
 * interceptUbtBean drives the flow: it normalizes the action, picks a type with getTrackType,
 * filters it with shouldTrack, rewrites auto-track point ids and builds a ClickBean or PvBean. It
 * then fills the URT and STID targets when those managers allow the point.
 */
package com.lorvodex.smarttracking.ubt

import android.app.Activity
import com.lorvodex.smarttracking.core.TrackBeanUbt
import com.lorvodex.smarttracking.core.TrackerAPIType
import com.lorvodex.smarttracking.core.TrackerBackCreatePageInterface
import com.lorvodex.smarttracking.core.TrackerUploadEnv
import com.lorvodex.smarttracking.logging.AgentLogManager
import com.lorvodex.smarttracking.pass.check.PvAndClickTracer
import com.lorvodex.smarttracking.pass.check.TraceItem
import com.lorvodex.smarttracking.pass.stid.StidManager
import com.lorvodex.smarttracking.pass.urt.UrtManager
import com.lorvodex.smarttracking.pass.urt.config.UrtConfigCache
import com.lorvodex.smarttracking.util.UbtTrackUtil
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.utils.core.StringUtils
import red.data.platform.tracker.TrackerModel.NormalizedAction
import red.data.platform.tracker.TrackerModel.PageInstance
import red.data.platform.tracker.TrackerModel.Tracker

object UbtManager : ITrackerListenerInner() {

    /**
     * While false, interceptUbtBean returns right after logging, so no bean is recorded and no
     * page path is written.
     */
    var enabled = false

    /**
     * Either the identity hash of the resumed activity or, for a page reported as returned to, the
     * identity hash cached when that class was last created. Beans use it as their page identity.
     */
    internal var curActivityHash = 0

    /**
     * Takes the previous activityClassHash, so it holds a class-name hash, not an identity hash.
     */
    internal var lastActivityHash = 0

    /**
     * Hash of the resumed activity's class name. It is the key into pageClassObjectHashCodeMap.
     */
    private var activityClassHash = 0

    /**
     * Every ClickBean and PvBean built in interceptUbtBean goes through this strategy, so
     * replacing it changes how beans are stored.
     */
    var pvAddStrategy : AbstractPvAddStrategy = DefaultPvAddStrategy

    /**
     * Maps a class-name hash to the identity hash of the instance last resumed as a newly created
     * page. There is one entry per class, and each creation overwrites it.
     */
    private val pageClassObjectHashCodeMap : HashMap<Int, Int> by lazy {
        HashMap<Int, Int>()
    }

    val graveyard = UbtGraveyard()

    /**
     * With an empty key this returns the contentId of the newest pvHistory entry, or "[]" when the
     * history is empty. Otherwise describePath works on a snapshot copy, so the list it reads
     * cannot change under it.
     */
    fun getPagePath(lastTrackPage: String): String {
        synchronized(UbtManager::class.java) {
            return when {
                StringUtils.isEmpty(lastTrackPage) ->
                    if (pvHistory.isEmpty()) "[]"
                    else pvHistory[pvHistory.size - 1].contentId
                else -> {
                    val list = mutableListOf<PageBean>().also {
                        it.addAll(pvHistory)
                    }
                    describePath(list, lastTrackPage)
                }
            }
        }
    }

    /**
     * An event whose pointId is 0 and whose referKey is empty is never tracked. Only click and
     * pageview types can pass, and both need a non-null apiType.
     */
    private fun shouldTrack(type: Int, apiType: TrackerAPIType?, uploadEnv: TrackerUploadEnv?, pointId: Int, referKey: String?): Boolean {
        if (pointId == 0 && StringUtils.isEmpty(referKey)) return false
        when (type) {
            TRACK_TYPE_CLICK,
            TRACK_TYPE_PV -> {
                if (apiType == null) return false
                // Hybrid events skip the refer point check. Auto-tracked events need a refer
                // point, and every other API type needs not to be one.
                if (apiType == TrackerAPIType.HYBRID_TRACK) return true
                val isTrack = ATReferPointList.isReferPoint(pointId, referKey)
                return if (apiType == TrackerAPIType.AUTO_TRACK) isTrack else isTrack.not()
            }
            else -> return false
        }
    }

    /**
     * Order matters: ignored ids and keys are forced to click before any pageview test runs. A
     * point in ignoredPointIds with the pageview action therefore still yields TRACK_TYPE_CLICK.
     * isGoto 1 is always a click, isGoto 0 is a click only for a listed action, and any other
     * isGoto value falls through to TRACK_TYPE_NONE.
     */
    fun getTrackType(pointId: Int, referKey: String, action: NormalizedAction, isGoto : Int): Int {
        val config = UbtConfig
        return when {
            config.ignoredPointIds.contains(pointId) -> TRACK_TYPE_CLICK
            config.ignoredPointKeys.contains(referKey) -> TRACK_TYPE_CLICK
            config.pageviewAction == action -> TRACK_TYPE_PV
            UrtConfigCache.containsPointId(pointId) -> TRACK_TYPE_PV
            isGoto == 1 ||(isGoto == 0 && config.normalizedActions.contains(action) ) -> TRACK_TYPE_CLICK
            else -> TRACK_TYPE_NONE
        }
    }


    fun getPageName(pid: Int, key: String?, pageInstance: PageInstance): String {
        // These six fixed keys map to two fixed names whatever the page instance is.
        when (key) {
            "13^1^0^1^41", "13^151^0^1^41","13^18^0^1^41" -> return "video_feed_out"
            "13^1^0^1^42", "13^151^0^1^42","13^18^0^1^42" -> return "video_feed_inner"
        }
        return if (pageInstance == PageInstance.note_path_page) {
            getPageIdFromPath(pageInstance)
        } else {
            pageInstance.number.toString()
        }
    }

    /**
     * Takes the text after the first "@" of the newest pv container page: "123@456" gives "456".
     * With no history, or no "@", it falls back to the enum number.
     */
    private fun getPageIdFromPath(pageInstance: PageInstance): String {
        return if (pvHistory.isEmpty()) {
            pageInstance.number.toString()
        } else {
            val lastContainerPage = pvHistory.last().containerPage
            val at = lastContainerPage.indexOf("@")
            if (at < 0) pageInstance.number.toString() else lastContainerPage.substring(at + 1)
        }
    }

    /**
     * Only back_to_previous on pageview_on_back_page becomes pageview, which lets getTrackType
     * classify it as a pageview. Every other pair passes through unchanged.
     */
    fun normalizeAction(pageInstance: PageInstance, action: NormalizedAction): NormalizedAction {
        var act = action
        when (pageInstance) {
            PageInstance.pageview_on_back_page -> {
                if (action == NormalizedAction.back_to_previous)
                    act = NormalizedAction.pageview
            }
            else -> {
            }
        }
        return act
    }

    /**
     * Hybrid events read only the browser target. Other events start from the page builder's
     * target name, and some instances override it. For channel_tab_page a missing channel tab
     * gives "" rather than the page name.
     */
    fun getTargetName(apiType: TrackerAPIType, trackerBuilder: Tracker.Builder, pageInstance: PageInstance): String {
        return when {
            apiType == TrackerAPIType.HYBRID_TRACK -> trackerBuilder.getBrowser()?.getTargetName() ?: ""
            else -> {
                var targetName = trackerBuilder.getPageBuilder().getTargetName() ?: ""
                when (pageInstance) {
                    PageInstance.pageview_on_back_page -> targetName = trackerBuilder.getPageTarget().getTargetName() ?: targetName
                    PageInstance.channel_tab_page -> targetName = trackerBuilder.getChannelTabTarget()?.getChannelTabName() ?: ""
                    PageInstance.note_path_page,PageInstance.note_page -> {
                        val text = trackerBuilder.getNoteTarget()?.getNoteId() ?: ""
                        // A missing index gives position 0, and the note id and position are
                        // joined with "#".
                        val position = trackerBuilder.getIndex()?.getPosition() ?: 0
                        targetName = UbtTrackUtil.joinStrings("#", text, position.toString())
                    }
                    else -> {
                    }
                }
                targetName
            }
        }
    }

    fun onActivityResumed(activity: Activity) {
        // This has to happen before activityClassHash is overwritten below, or the previous class
        // hash would be lost.
        lastActivityHash = activityClassHash
        curActivityHash = System.identityHashCode(activity)
        activityClassHash = activity.javaClass.name.hashCode()

        if(activity is TrackerBackCreatePageInterface){
            // A null answer leaves curActivityHash as the identity hash and leaves the map
            // untouched. A returned page with no cached entry also keeps its own identity hash.
            activity.isBackCreatePage()?.also { isBackActivity ->
                val hashCodeCache :Int? =  pageClassObjectHashCodeMap[activityClassHash]
                if(isBackActivity){
                    // 当前页面是被返回上来的，就不更新 pageObjectHashCode
                    hashCodeCache?.let {
                        curActivityHash = it
                    }
                }else{
                    // 创建页面的情况 更新缓存
                    pageClassObjectHashCodeMap[activityClassHash] = curActivityHash
                }
            }
        }
        AgentLogManager.getLog().info("UbtManager--onActivityResumed : $activity@${System.identityHashCode(activity)}"+";curActivityHash=${curActivityHash}")
    }


    /**
     * getTrackType returns these codes and shouldTrack accepts only CLICK and PV.
     */
    private const val TRACK_TYPE_NONE = 0
    private const val TRACK_TYPE_CLICK = 1
    private const val TRACK_TYPE_PV = 2

    /**
     * Only AUTO_TRACK events are rewritten. pointId 150 becomes referPointMap[referKey], or 0 when
     * the key is absent, while 20001 is kept as is.
     */
    internal fun resolveAutoTrackPointId(pointId: Int, referKey: String, apiType: TrackerAPIType, trackerBuilder: Tracker.Builder) {
        if (apiType == TrackerAPIType.AUTO_TRACK) {
            // point ids up to 20000 are looked up by their refer key
            trackerBuilder.getEventBuilder().setPointId(if (pointId <= 20000)
                ATReferPointList.referPointMap[referKey] ?: 0
            else
                pointId)
        }
    }

    /**
     * statusCode serves as the point id and sourcePage as the refer key throughout. Only PROD
     * events proceed, and a missing page instance or action ends the call silently.
     */
    fun interceptUbtBean(ubtBean: TrackBeanUbt) {
        TLogger.error("UbtManager", "onIntercept pid=${ubtBean.statusCode} key=${ubtBean.sourcePage} env=${ubtBean.uploadEnv} apiType=${ubtBean.apiType}")
        if (!enabled) return
        if (ubtBean.uploadEnv != TrackerUploadEnv.PROD) return
        ubtBean.trackerBuilder?.also { trackerBuilder ->
            trackerBuilder.getEventBuilder()?.also { clickPointBuilder ->
                val referKey = ubtBean.sourcePage
                val instance = trackerBuilder.getPageBuilder()?.getPageInstance() ?: return
                val action = clickPointBuilder.getAction() ?: return
                val actionAct = normalizeAction(instance, action)
                val trackType = getTrackType(ubtBean.statusCode, referKey, actionAct, clickPointBuilder.getIsGoto())
                // The extra fields are moved off the event into the bean: they are read first,
                // then cleared.
                val pageExp = clickPointBuilder.getExtraFields()
                clickPointBuilder.setExtraFields("")
                var pageName = getPageName(ubtBean.statusCode, ubtBean.sourcePage, instance)
                var is_interceptPage = UbtConfig.isInterceptPage(instance)
                // Intercepted pages stop here after their extra fields have been cleared, but
                // before the page path, URT and STID steps.
                if(is_interceptPage){
                    return
                }

                // The filter uses the raw point id, and the auto-track rewrite only happens for
                // events that pass it.
                if (shouldTrack(trackType, ubtBean.apiType, ubtBean.uploadEnv, clickPointBuilder.getRawPointId(), referKey)) {
                    resolveAutoTrackPointId(clickPointBuilder.getRawPointId(), referKey, ubtBean.apiType, trackerBuilder)

                    val channel = trackerBuilder.getIndex()?.getChannelTabId() ?: ""
                    var targetName = getTargetName(ubtBean.apiType, trackerBuilder, instance)

                    if (trackType == TRACK_TYPE_CLICK) {
                        // Read after the auto-track rewrite above, so an auto-tracked click
                        // carries the resolved id.
                        var clickPoint = clickPointBuilder.getPointId()
                        val stidData = StidManager.buildStidData(ubtBean.trackerBuilder?.getElementStidTargetBuilder())
                        // The URT node is built only while URT is enabled. Otherwise the bean gets
                        // null.
                        val clickBean = ClickBean(clickPoint, referKey, channel, pageExp, curActivityHash, pageName, instance, ubtBean.apiType, clickPointBuilder.getAction()?.name,
                                if (UrtManager.isUrtEnabled()) {
                                    UrtManager.buildUrtNode(ubtBean)
                                } else {
                                    null
                                }
                                ,stidData
                                )

                        PvAndClickTracer.apply {
                            if (isEnabled()) {
                                TraceItem(clickBean.pointId, clickBean.pointKey, clickBean.pageId, actionAct, clickPointBuilder.getEventId()).also {
                                    addTraceItem(it)
                                }
                            }
                        }


                        pvAddStrategy.addClickBean(clickBean)
                    } else if (trackType == TRACK_TYPE_PV) {
                        val pageBean = PvBean(clickPointBuilder.getPointId(), referKey, channel, pageExp, ubtBean.apiType, curActivityHash, pageName, instance, targetName)

                        PvAndClickTracer.apply {
                            if (isEnabled()) {
                                TraceItem(pageBean.pointId, pageBean.pointKey, pageBean.pageId, actionAct, clickPointBuilder.getEventId()).also {
                                    addTraceItem(it)
                                }
                            }
                        }

                        // The strategy receives the bean before its spvType alias is copied onto
                        // the page builder below.
                        pvAddStrategy.addPvBean(pageBean)

                        trackerBuilder.getPageBuilder()?.apply {
                            setSpvType(pageBean.spvType.alias)
                        }
                    }
                }
                // Runs for every event that reaches here, tracked or not, so each event gets a
                // path keyed by the current activity hash and page name.
                clickPointBuilder.setPagePath(getPagePath(UbtTrackUtil.joinStrings("@", "${curActivityHash}", pageName)))
            }

            // -1 stands for an event with no page instance.
            val pageInstanceNumber = trackerBuilder.getPageBuilder()?.getPageInstance()?.number ?:-1
            if(UrtManager.isUrtEnabled() && UrtManager.isPageInstancePointAllowed(pageInstanceNumber, ubtBean.statusCode, ubtBean.sourcePage)){
                // Marks the event as cached and fills URT from the event's own page info, falling
                // back to lastPage's queue.
                ubtBean.cached = true
                UrtManager.fillUrtTarget(ubtBean.trackerBuilder?.getUrtTargetBuilder(),ubtBean.pageInfo?.urtQueue?: lastPage?.urtQueue )
                PvAndClickTracer.apply {
                    if (isEnabled()) {
                        reportQueue()
                    }
                }
            }

            val stidManager = StidManager
            // STID is filled only for allowed points, using the event's page info first and
            // lastPage as the fallback.
            if (stidManager.isStidEnabled() && stidManager.isPointBlocked(ubtBean.statusCode, ubtBean.sourcePage)) {
                stidManager.fillCommonStid(
                    ubtBean.trackerBuilder?.getCommonStidTargetBuilder(),
                    ubtBean.pageInfo?.stidData ?: lastPage?.stidData
                )
            }

        }
    }
}
