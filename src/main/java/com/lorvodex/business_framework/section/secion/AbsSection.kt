/*
 * Drives one UI section through its lifecycle: a one-time init, view creation that swaps out a
 * placeholder, view init, data parsing, binding, attach and detach, recycle and destroy. Each step
 * sets `state`, runs a subclass hook and forwards the event to every registered component. Shared
 * flags decide what runs next. `dataBound` gates attach, detach and recycle. `visibleFlag` and
 * `canShowCache` feed `canShow`. `setUnStableShowState` chooses between hiding, refreshing,
 * updating or just showing. Subclasses supply the view, the parsers and the hooks.
 * `sectionContext`, `paramHolder` and `lifecycleOwner` must be assigned before the steps that read
 * them run.
 */
package com.lorvodex.business_framework.section.secion

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.business_framework.section.context
import com.lorvodex.business_framework.section.reportThrowable
import com.lorvodex.business_framework.section.config.SectionConfigFromPlaceHolderView
import com.lorvodex.business_framework.section.context.SectionContext
import com.lorvodex.business_framework.section.dataflow.PayloadBindScope
import com.lorvodex.business_framework.section.dataflow.SectionPayloadPropertyStore
import com.lorvodex.business_framework.section.dataparser.ISectionDataParser
import com.lorvodex.business_framework.section.dataparser.SectionDataStore
import com.lorvodex.business_framework.section.view.replaceView
import com.lorvodex.xhs.log.XHSLog
import org.koin.core.component.KoinScopeComponent

abstract class AbsSection : KoinScopeComponent {

    /**
     * The latest object passed to parseData; it becomes null after clearData, and clearData does
     * nothing while it is already null.
     */
    var sectionData: Any? = null
        private set
    private var dataPayloads: List<Any>? = null
    /**
     * Set true by either bind path and cleared by recycle, destroy and a full clearData; attach,
     * detach and recycle handling is skipped while it is false.
     */
    var dataBound = false
        private set
    /**
     * Memoized result of canShow; updateVisibleFlag and clearData reset it to null.
     */
    private var canShowCache: Boolean? = null

    /**
     * Null before the first attach, then true or false; onViewAttached skips when it is true, and
     * onViewDetached acts only on true.
     */
    var attachedFlag: Boolean? = null
        private set

    /**
     * Makes initSectionIgnoreCanShow run once per instance; nothing here resets it.
     */
    private var initIgnoreCanShowDone = false

    /**
     * Non-null only while setUnStableShowState runs onRefreshData, so bindDataIfNeeded can rebind
     * already bound data just inside that call.
     */
    private var forceRebind: Boolean? = null

    fun addAttachStateListener(sectionView: View) {
        // With the context enabled no listener is added, so attach and detach handling happens
        // only through direct calls to onViewAttached and onViewDetached.
        if (sectionContext.isEnabled()) {
            return
        }
        sectionView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                onViewAttached()
            }

            override fun onViewDetachedFromWindow(v: View) {
                onViewDetached()
            }
        })
    }

    /**
     * True during initSectionIgnoreCanShow; setUnStableShowState ignores show requests while it is
     * set.
     */
    private var initializing: Boolean = false
    private var resolvingCanShow: Boolean = false

    /**
     * The last lifecycle step entered; the declaration order of SectionState is compared by
     * ordinal in onSectionDestroyed and isDataStateActive, so reordering the enum changes both.
     */
    var state: SectionState = SectionState.NONE
        private set
    var bindingPayload = false
        private set
    var bindingData = false
        private set
    /**
     * Forced visibility from updateVisibleFlag; while non-null, canShow returns it instead of
     * calling computeCanShow, and a full clearData resets it to null.
     */
    private var visibleFlag: Boolean? = null

    /**
     * Makes initView run once; neither destroy nor recycle resets it.
     */
    private var viewInitialized = false

    internal fun initSectionIgnoreCanShow() {
        if (initIgnoreCanShowDone) {
            return
        }

        initializing = true
        initIgnoreCanShowDone = true
        state = SectionState.INIT_IGNORE_CAN_SHOW
        val tag = analyseItem.toString() + "-initSectionIgnoreCanShow"
        // Each lifecycle step is timed with wall-clock milliseconds, and the time is logged only
        // in debug builds with logging enabled.
        val startTime = System.currentTimeMillis()

        // The duplicate check runs before any component gets onPrepare, so in debug a repeated
        // component class throws before components start.
        checkDuplicatedComponents()
        onInitIgnoreCanShow()
        components.forEach { it.onPrepare() }

        val cost = System.currentTimeMillis() - startTime
        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", "$tag:time cost: $cost")
        }
        initializing = false
    }

    open fun onInitIgnoreCanShow() {
    }

    internal fun parseData(dataObject: Any, payloadsReset: Boolean) {
        val tag = analyseItem.toString() + "-sectionParseData"
        val startTime = System.currentTimeMillis()

        // payloadsReset is passed as doPreRebind: true keeps visibleFlag, dataBound and the
        // payload store across the new parse, while false resets them.
        clearData(payloadsReset)

        this.sectionData = dataObject

        // Registered data holders need a parser; a missing one throws in debug and is only logged
        // otherwise, and then parsing is skipped.
        if (dataStore.holderCount() > 0) {
            if (dataParser == null) {
                val errorMsg = "fail to find data parser for className:" + javaClass.name + ";dataClass:" + sectionContext.rootModelClass + ";dataParserTag:" + dataParserConfig.dataParserTag
                if (context.isDebug()) {
                    throw Exception(errorMsg)
                } else {
                    XHSLog.errorAppLog("section", errorMsg)
                }
            }

        }

        // dataParser was matched against the root model class by TargetDataParserFinder, and
        // dataObject is handed to it as Any without a further type check.
        dataParser?.let {
            @Suppress("UNCHECKED_CAST")
            (it as ISectionDataParser<Any>).parse(dataObject)
        }

        val cost = System.currentTimeMillis() - startTime
        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", "$tag:time cost: $cost")
        }
    }

    /**
     * Payload binding refreshes the payload properties instead of calling onBindData, then marks
     * the data bound; bindingPayload is true only for the length of this call.
     */
    internal fun bindDataPayload() {
        state = SectionState.BIND_DATA_PAYLOAD
        bindingPayload = true
        val tag = analyseItem.toString() + "-sectionBindDataPayload"
        val startTime = System.currentTimeMillis()

        // The view is made visible before binding, so that checkSectionCanShow at the end finds it
        // VISIBLE.
        setSectionVisible(true)
        payloadStore.refreshAll()
        preBindDataPayload()
        components.forEach { it.onCreate() }

        dataBound = true
        checkSectionCanShow()
        val cost = System.currentTimeMillis() - startTime
        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", "$tag:time cost: $cost")
        }
        bindingPayload = false
    }

    fun bindDataIfNeeded() {
        // For example, dataBound=true with forceRebind=null returns at once, while dataBound=false
        // or forceRebind=true runs onBindData, then each component's onCreate, then
        // payloadStore.bindAll.
        if (!(forceRebind == true || !dataBound)) {
            return
        }
        state = SectionState.BIND_DATA
        bindingData = true
        val tag = analyseItem.toString() + "-sectionBindData"
        val startTime = System.currentTimeMillis()

        setSectionVisible(true)
        onBindData()
        components.forEach { it.onCreate() }
        payloadStore.bindAll()

        dataBound = true
        checkSectionCanShow()
        val cost = System.currentTimeMillis() - startTime
        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", "$tag:time cost: $cost")
        }
        bindingData = false
    }

    // Hook for subclasses to register their payload bindings
    open fun PayloadBindScope.bindPayloadScope() {
    }

    fun createView() {
        // Once a view exists this returns, so each section builds its view only once.
        if (sectionView != null) {
            return
        }
        state = SectionState.CREATE_VIEW

        val tag = analyseItem.toString() + "-sectionCreateView"
        val startTime = System.currentTimeMillis()

        // A parent view that is not a ViewGroup reaches createSectionView as null.
        val parentGroupView = this.parentGroup?.sectionViewNullable
        val newSectionView = createSectionView(parentGroupView as? ViewGroup)
        // marks the view with the name of the section class that created it
        newSectionView.setTag(2147481414, javaClass.name)

        // onViewAttached still returns early until data is bound, so an attach that happens before
        // binding is ignored.
        addAttachStateListener(newSectionView)

        // Without a placeholder the new view is only stored here and is not inserted into any
        // hierarchy.
        paramHolder.placeHolderView?.apply {
            replaceView(newSectionView)
        }

        this.sectionView = newSectionView

        val cost = System.currentTimeMillis() - startTime
        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", "$tag:time cost: $cost")
        }
    }

    fun initView() {
        if (viewInitialized) {
            return
        }
        viewInitialized = true
        state = SectionState.INIT_VIEW
        val tag = analyseItem.toString() + "-sectionInitView"
        val startTime = System.currentTimeMillis()

        // Subclass views are set up first, then each component gets onResume, and then the payload
        // bindings are registered through bindPayloadScope.
        onInitViews()
        components.forEach { it.onResume() }
        payloadStore.bindScope.bindPayloadScope()

        val cost = System.currentTimeMillis() - startTime
        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", "$tag:time cost: $cost")
        }
    }

    fun onSectionDestroyed() {
        // The check is by enum order, so hooks run only if the section reached INIT_VIEW or a
        // later step; a section destroyed at CREATE_VIEW skips them but still clears its data.
        if (state >= SectionState.INIT_VIEW) {
            dataBound = false
            state = SectionState.ON_DESTROYED
            val tag = analyseItem.toString() + "-sectionOnDestroyed"
            val startTime = System.currentTimeMillis()

            onSectionDestroyHook()
            components.forEach { it.onDestroy() }

            val cost = System.currentTimeMillis() - startTime
            if (context.isDebug() && context.isLogEnabled()) {
                XHSLog.debugAppLog("section", "$tag:time cost: $cost")
            }
        }

        // clearData(false) also drops visibleFlag and destroys the payload properties, but only
        // when sectionData is set.
        clearData(false)
    }

    fun onMoveToRecycle() {
        // Recycle hooks run only for bound data, so a second call in a row only reaches clearData.
        if (dataBound) {
            dataBound = false
            state = SectionState.ON_MOVE_TO_RECYCLE
            val tag = analyseItem.toString() + "-sectionOnMoveToRecycle"
            val startTime = System.currentTimeMillis()

            onSectionMoveToRecycleHook()
            components.forEach { it.onRecycle() }
            val cost = System.currentTimeMillis() - startTime
            if (context.isDebug() && context.isLogEnabled()) {
                XHSLog.debugAppLog("section", "$tag:time cost: $cost")
            }
        }

        clearData(false)
    }

    open fun onSectionDestroyHook() {
    }

    open fun onSectionMoveToRecycleHook() {
    }

    abstract fun onBindData()
    abstract fun onInitViews()
    abstract fun onParseData(dataObject: Any, payloadsReset: Boolean)
    private fun preBindDataPayload() {
    }

    abstract fun createSectionView(parentView: ViewGroup?): View

    fun onViewAttached() {
        if (!dataBound) {
            return
        }
        if (attachedFlag == true) {
            return
        }
        // Without the enabled context, the view must really be attached to a window;
        // requireSectionView throws if no view was created.
        if (!sectionContext.isEnabled() && !requireSectionView().isAttachedToWindow) {
            return
        }
        attachedFlag = true
        state = SectionState.ON_ATTACH
        val tag = analyseItem.toString() + "-sectionOnViewAttached"
        val startTime = System.currentTimeMillis()

        onAttachHook()
        components.forEach { it.onAttach() }

        val cost = System.currentTimeMillis() - startTime
        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", "$tag:time cost: $cost")
        }

    }

    fun onViewDetached() {
        if (!dataBound) {
            return
        }
        // Detach acts only after an attach has set the flag to true, so a detach without an
        // earlier attach does nothing.
        if (attachedFlag == null) {
            return
        }
        if (attachedFlag == false) {
            return
        }

        attachedFlag = false

        state = SectionState.ON_DETACH

        val tag = analyseItem.toString() + "-sectionOnViewDetached"
        val startTime = System.currentTimeMillis()

        onDetachHook()
        components.forEach { it.onDetach() }
        val cost = System.currentTimeMillis() - startTime
        if (context.isDebug() && context.isLogEnabled()) {
            XHSLog.debugAppLog("section", "$tag:time cost: $cost")
        }

    }

    open fun onAttachHook() {
    }

    open fun onDetachHook() {
    }

    abstract fun onRefreshData()
    abstract fun onUpdateData()
    abstract fun onClearData()
    abstract fun onRecycle()

    /**
     * Built by the factory on first access and kept for the life of the section.
     */
    val payloadStore: SectionPayloadPropertyStore by lazy(PayloadPropertyStoreFactory(this))

    /**
     * Resolved once on first access, so parentGroup must be set before then; moving the section to
     * another parent later does not change the cached value.
     */
    val rootSection: SectionGroup by lazy(RootSectionResolver(this))

    val components: MutableSet<AbsSectionComponent> = mutableSetOf()

    private var sectionView: View? = null

    val dataStore: SectionDataStore by lazy(SectionDataStoreFactory(this))

    /**
     * Showing sets VISIBLE directly and skips a ViewStub, since making a stub visible inflates it.
     * Hiding calls visibilityCallback and fires onVisibilityChanged only if the visibility differs
     * afterwards, for example VISIBLE to GONE but not GONE to GONE. Showing never fires
     * onVisibilityChanged.
     */
    fun setSectionVisible(isVisible: Boolean) {
        if (isVisible) {
            sectionView?.apply {
                if (this is ViewStub) {
                    return
                }
                this.visibility = View.VISIBLE
            }
        } else {
            val lastVisibility = sectionView?.visibility
            visibilityCallback()
            if (lastVisibility != sectionView?.visibility) {
                onVisibilityChanged()
            }
        }

    }

    open fun onVisibilityChanged() {
    }

    internal fun setUnStableShowState(
            isVisible: Boolean,
            forceRebind: Boolean,
            payloads: List<Any>?,
            postShowHook: ((View, () -> Unit) -> Unit)?,
            postHideHook: ((View, () -> Unit) -> Unit)?) {

        // Storing the flag first clears the cached canShow, so the next canShow returns isVisible.
        updateVisibleFlag(isVisible)

        if (!isVisible) {
            // With a hide hook, the actual hiding is handed to the hook as a callback to run when
            // it chooses.
            if (null != postHideHook && sectionView != null) {
                postHideHook(requireSectionView()) { setSectionVisible(false) }
            } else {
                setSectionVisible(false)
            }
        } else {
            // Show requests are dropped during initSectionIgnoreCanShow and whenever the view is
            // already VISIBLE.
            if (initializing) {
                return
            }

            if (sectionView?.visibility == View.VISIBLE) {
                return
            }

            // For example, payloads=null, forceRebind=false and dataBound=true only re-shows the
            // view, while any non-null payload list always goes to onUpdateData.
            if (payloads == null) {
                if (forceRebind || !dataBound) {
                    this.forceRebind = forceRebind
                    onRefreshData()
                    this.forceRebind = null
                } else {
                    setSectionVisible(true)
                    XHSLog.debugAppLog("section", "已经保证过数据，不在重复更新")
                }
            } else {
                onUpdateData()
            }

            // The show hook receives requireSectionView(), which throws if no view was created,
            // along with a callback that makes the view visible.
            if (null != postShowHook) {
                postShowHook(requireSectionView()) { setSectionVisible(true) }
            }
        }
    }

    fun updateVisibleFlag(isVisible: Boolean) {
        canShowCache = null
        visibleFlag = isVisible
    }

    fun requireSectionView(): View {
        return this.sectionView
                ?: throw Exception("sectionView can't be null $this ")
    }

    val isForcedVisible: Boolean
        get() = visibleFlag == true

    abstract fun createDataParser(): ISectionDataParser<*>?

    open val extraDataParsers: List<ISectionDataParser<*>> get() = listOf()

    /**
     * Chosen once on first access, using sectionContext.rootModelClass; a later change of the root
     * model class does not pick a new parser.
     */
    val dataParser: ISectionDataParser<*>? by lazy(TargetDataParserFinder(this))

    /**
     * Returns without effect while sectionData is null. doPreRebind=true clears only the parsed
     * data and keeps the bind state.
     */
    open fun clearData(doPreRebind: Boolean) {
        if (sectionData != null) {
            dataStore.clearHolders()
            this.sectionData = null
            dataPayloads = null
            canShowCache = null

            if (!doPreRebind) {
                visibleFlag = null
                dataBound = false
                payloadStore.destroyAll()
            }
        }
    }

    fun checkSectionCanShow() {

        // The check runs only in debug builds. It reports, without throwing, a view that is
        // neither VISIBLE nor a ViewStub, and it throws if no view exists.
        if (!context.isDebug()) {
            return
        }

        if (requireSectionView().visibility != View.VISIBLE && requireSectionView() !is ViewStub) {
            reportThrowable(Exception("class :" + this.javaClass + ",sectionCanShow is true,but view it not visible," + this))
        }
    }

    abstract fun computeCanShow(): Boolean

    abstract fun onPreBind()
    abstract fun onPostBind()
    abstract fun onPreUpdate()
    abstract fun onPostUpdate()
    abstract fun onResetData()

    val sectionViewNullable: View? get() = sectionView
    val sectionViewOrNull: View? get() = sectionView

    /**
     * For example, visibleFlag=false returns false without calling computeCanShow, while
     * visibleFlag=null calls computeCanShow once and caches the result until the next reset.
     */
    fun canShow(): Boolean {
        if (canShowCache != null) {
            return canShowCache!!
        }

        resolvingCanShow = true

        val result = visibleFlag?.run {
            isForcedVisible
        } ?: run {
            computeCanShow()
        }

        resolvingCanShow = false
        return result.apply {
            canShowCache = this
        }
    }

    /**
     * components is a Set, so only distinct instances of the same class count as duplicates; in
     * release builds they are kept without notice.
     */
    fun checkDuplicatedComponents() {
        val duplicateComponents = components
                .groupBy {
                    it::class.java
                }
                .filter {
                    it.value.size > 1
                }

        if (duplicateComponents.isNotEmpty() && context.isDebug()) {
            throw Exception("注册了重复的component " + duplicateComponents.map { it.key.simpleName }.joinToString(","))
        }
    }

    val sectionId: Int
        get() {
            // The id comes from the placeholder view, or is -1 without one; for any section except
            // a RootSectionGroup, -1 throws.
            val sectionId = ((paramHolder.placeHolderView?.id ?: -1))
            if (this !is RootSectionGroup && sectionId == -1) {
                throw Exception("除了RootSectionGroup，你必须为每个section设置Id")
            }
            return sectionId
        }

    val dataParserConfig: SectionConfigFromPlaceHolderView
        get() {
            return paramHolder.placeHolderView?.getConfig() ?: SectionConfigFromPlaceHolderView.getDefault()
        }

    /**
     * Covers BIND_DATA, BIND_DATA_PAYLOAD, ON_ATTACH and ON_DETACH; NONE through INIT_VIEW and the
     * recycle and destroy states fall outside.
     */
    val isDataStateActive: Boolean get() = state in SectionState.BIND_DATA..SectionState.ON_DETACH

    /**
     * Must be assigned before any lifecycle step reads it; toString reads it too, so even an error
     * message built from this section needs it.
     */
    lateinit var sectionContext: SectionContext
    internal val analyseItem: SectionAnalyseItem = SectionAnalyseItem(this)

    var parentGroup: SectionGroup? = null

    /**
     * Called on every hide; the default HideSectionRule sets the view to GONE, and a replacement
     * decides what hiding means.
     */
    var visibilityCallback: (() -> Unit) = HideSectionRule(this)

    lateinit var lifecycleOwner: LifecycleOwner

    enum class SectionState {
        NONE, INIT_IGNORE_CAN_SHOW, CREATE_VIEW, INIT_VIEW, BIND_DATA, BIND_DATA_PAYLOAD, ON_ATTACH, ON_DETACH, ON_MOVE_TO_RECYCLE, ON_DESTROYED
    }

    lateinit var paramHolder: SectionParamHolder

    override fun toString(): String {
        return "class:" + this.javaClass + "@" + this.hashCode() + ",sectionContext:" + sectionContext + ";parent:" + (parentGroup?.toString() ?: "")
    }
}
