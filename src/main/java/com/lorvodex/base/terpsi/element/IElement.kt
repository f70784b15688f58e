/*
 * Runs a tree of elements through a fixed lifecycle (Initialized, Created, Started, Resumed,
 * Paused, Stopped, Destroyed) and passes each transition on to the children. create wires the
 * element's ViewModel with the data flow and a dependency provider backed by diScope, then creates
 * the children. start and resume run the element's own hook first and then the children in
 * insertion order, while pause, stop and destroy handle the children in reverse order before the
 * element itself. addChild gives a child a mapped data flow and drives it to the parent's current
 * state, and removeChild drives it down to Stopped. The ViewModel store owner and diScope come
 * from the parent unless a subclass overrides them, and bad transitions throw when
 * TerpsiConfig.enabled is set and are only logged otherwise.
 */
package com.lorvodex.base.terpsi.element

import android.os.Looper
import androidx.annotation.MainThread
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.DependencyProvider
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.tracker.ITrackerProvider
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * DATA is the state type in dataFlow, EVENT the type exposed through event, and VM the ViewModel
 * type built from viewModelClass.
 */
abstract class IElement<DATA, EVENT : IEvent, VM : IViewModel<DATA, EVENT>> {
    /**
     * Class name plus hash code, for example "a.b.MyElement@1234". It prefixes every log line and
     * keys the ViewModel, so two elements under one store owner get separate ViewModels as long as
     * their hash codes differ.
     */
    val uniqueKey: String by lazy {
        this.javaClass.name + "@" + this.hashCode()
    }
    /**
     * Looked up once from diScope under the key "element_tracker_list" and null if that lookup
     * gives nothing; the first access fixes the result. addChild and removeChild add and remove
     * child ViewModels that implement ITrackerProvider here.
     */
    val trackerList: HashSet<ITrackerProvider>? by lazy {
        (diScope.getByKey(clazz = HashSet::class, key = "element_tracker_list") as HashSet<ITrackerProvider>?)?.also {
            checkParentDeclare(it, this@IElement)
        }
    }
    /**
     * Set only by addChild and cleared only by removeChild; the default getViewModelStoreOwner and
     * diScope read it with !!, so they fail on a root that does not override them.
     */
    var parent: IElement<*, *, *>? = null
        private set
    /**
     * Must hold a value before create runs, because create copies it into the ViewModel; addChild
     * fills it for children by mapping the parent's flow, so the parent's own flow must already be
     * set when addChild is called.
     */
    open lateinit var dataFlow: Flow<DataState<DATA>>
    /**
     * Each lifecycle method sets this after its own hook has run, and the transition checks
     * compare against it.
     */
    var elementLifecycleState: ElementLifecycleState = ElementLifecycleState.Initialized
        private set
    /**
     * First access builds the ViewModel through getViewModelStoreOwner, so the element must
     * already have a parent or an overriding owner. The class from viewModelClass is cast to
     * Class<VM> without a check.
     */
    val viewModel: VM by lazy {
        ViewModelProvider(getViewModelStoreOwner())[uniqueKey, viewModelClass().java as Class<VM>]
    }
    /**
     * Reading this forces the lazy ViewModel to be created.
     */
    val event: EVENT
        get() = viewModel.event

    /**
     * Insertion order sets the order of forward cascades; backward cascades walk it from the end.
     */
    private val children = arrayListOf<IElement<*, *, *>>()

    open fun onCreate() {}

    open fun onDestroy() {}

    open fun onPause() {}

    open fun onPreCreate() {}

    open fun onResume() {}

    open fun onStart() {}

    open fun onStop() {}

    /**
     * Tells the viewModel property which ViewModel class to build.
     */
    abstract fun viewModelClass(): KClass<out IViewModel<DATA, EVENT>>

    @MainThread
    fun create() {
        checkMainThread()
        TerpsiLogger.debug(id = "IElement", message = this.uniqueKey + "  create StartFunction")
        // Only an Initialized element may be created, so a second create call fails this check.
        errorIfDebug(elementLifecycleState != ElementLifecycleState.Initialized) {
            "Element $uniqueKey cannot move from $elementLifecycleState to ${ElementLifecycleState.Created}"
        }
        // Runs before the ViewModel is touched, so a subclass can still assign dataFlow here; the
        // next line reads it and fails if it is still unset.
        onPreCreate()
        viewModel.dataFlow = dataFlow
        // Given as a lambda, so the ViewModel reads diScope each time it asks instead of keeping
        // one value.
        viewModel.diScopeProvider = { diScope }
        // A null key means a lookup by type only, otherwise a keyed lookup. Every value found is
        // passed to checkParentDeclare together with this element before it is returned.
        viewModel.dependencyProvider = object : DependencyProvider {
            override fun <T : Any> get(clazz: KClass<T>, key: String?): T {
                return (if (key == null) {
                    diScope.require(clazz = clazz)
                } else {
                    diScope.requireByKey(clazz = clazz, key = key)
                }).also {
                    checkParentDeclare(it, this@IElement)
                }
            }

            // Same lookups as get, but a null result is returned as is and skips
            // checkParentDeclare.
            override fun <T : Any> getOrNull(clazz: KClass<T>, key: String?): T? {
                return (if (key == null) {
                    diScope.get(clazz = clazz)
                } else {
                    diScope.getByKey(clazz = clazz, key = key)
                })?.also {
                    checkParentDeclare(it, this@IElement)
                }
            }
        }
        // Called only after dataFlow, diScopeProvider and dependencyProvider are all set on the
        // ViewModel.
        viewModel.initialize()
        onCreate()
        elementLifecycleState = ElementLifecycleState.Created
        // Children are created only after the parent's own onCreate and state change.
        children.forEach {
            it.create()
        }
        TerpsiLogger.debug(id = "IElement", message = this.uniqueKey + "  create EndFunction")
    }

    @MainThread
    fun destroy() {
        checkMainThread()
        TerpsiLogger.debug(id = "IElement", message = this.uniqueKey + "  destroy StartFunction")
        // Allowed only from Created or Stopped. Children are destroyed but stay in the list with
        // their parent link intact.
        errorIfDebug(
            elementLifecycleState != ElementLifecycleState.Created && elementLifecycleState != ElementLifecycleState.Stopped
        ) {
            "Element $uniqueKey cannot move from $elementLifecycleState to ${ElementLifecycleState.Destroyed}"
        }
        // Reverse order, so the last added child is torn down first.
        for (it in children.lastIndex downTo 0) {
            children[it].destroy()
        }
        // The ViewModel is disposed before onDestroy runs.
        viewModel.dispose()
        onDestroy()
        elementLifecycleState = ElementLifecycleState.Destroyed
        TerpsiLogger.debug(id = "IElement", message = this.uniqueKey + "  destroy EndFunction")
    }

    @MainThread
    fun pause() {
        checkMainThread()
        TerpsiLogger.debug(id = "IElement", message = this.uniqueKey + "  pause StartFunction")
        // Allowed only from Resumed. Children pause first, in reverse order, then this element.
        errorIfDebug(elementLifecycleState != ElementLifecycleState.Resumed) {
            "Element $uniqueKey cannot move from $elementLifecycleState to ${ElementLifecycleState.Paused}"
        }
        for (it in children.lastIndex downTo 0) {
            children[it].pause()
        }
        onPause()
        elementLifecycleState = ElementLifecycleState.Paused
        TerpsiLogger.debug(id = "IElement", message = this.uniqueKey + "  pause EndFunction")
    }

    @MainThread
    fun resume() {
        checkMainThread()
        TerpsiLogger.debug(id = "IElement", message = this.uniqueKey + "  resume StartFunction")
        // Allowed from Started or Paused; this element resumes before its children.
        errorIfDebug(
            elementLifecycleState != ElementLifecycleState.Started && elementLifecycleState != ElementLifecycleState.Paused
        ) {
            "Element $uniqueKey cannot move from $elementLifecycleState to ${ElementLifecycleState.Resumed}"
        }
        onResume()
        elementLifecycleState = ElementLifecycleState.Resumed
        children.forEach { child ->
            child.resume()
        }
        TerpsiLogger.debug(id = "IElement", message = this.uniqueKey + "  resume EndFunction")
    }

    @MainThread
    fun start() {
        checkMainThread()
        TerpsiLogger.debug(id = "IElement", message = this.uniqueKey + "  start StartFunction")
        // Allowed from Created or Stopped; the parent's onStart runs before any child starts.
        errorIfDebug(
            elementLifecycleState != ElementLifecycleState.Created && elementLifecycleState != ElementLifecycleState.Stopped
        ) {
            "Element $uniqueKey cannot move from $elementLifecycleState to ${ElementLifecycleState.Started}"
        }
        onStart()
        elementLifecycleState = ElementLifecycleState.Started
        children.forEach { child ->
            child.start()
        }
        TerpsiLogger.debug(id = "IElement", message = this.uniqueKey + "  start EndFunction")
    }

    @MainThread
    fun stop() {
        checkMainThread()
        TerpsiLogger.debug(id = "IElement", message = this.uniqueKey + "  stop StartFunction")
        // Allowed from Started or Paused. Children stop first, in reverse order.
        errorIfDebug(
            elementLifecycleState != ElementLifecycleState.Started && elementLifecycleState != ElementLifecycleState.Paused
        ) {
            "Element $uniqueKey cannot move from $elementLifecycleState to ${ElementLifecycleState.Stopped}"
        }
        for (it in children.lastIndex downTo 0) {
            children[it].stop()
        }
        onStop()
        elementLifecycleState = ElementLifecycleState.Stopped
        TerpsiLogger.debug(id = "IElement", message = this.uniqueKey + "  stop EndFunction")
    }

    @MainThread
    fun <CHILD_DATA> addChild(element: IElement<CHILD_DATA, *, *>, dataFlowMapper: (Flow<DataState<DATA>>) -> Flow<DataState<CHILD_DATA>>) {
        checkMainThread()
        // Adding the same child twice does nothing on the second call.
        if (children.contains(element)) {
            return
        }
        TerpsiLogger.debug("IElement", "$uniqueKey  addChild  ${element.uniqueKey} ${element.elementLifecycleState}")
        // Taken before the child is touched; the when below compares against this value.
        val currentState = elementLifecycleState
        errorIfDebug(element.elementLifecycleState == ElementLifecycleState.Destroyed) { "only add child which is not Destroyed" }
        // A child may have only one parent; removeChild clears the link so the child can be added
        // again.
        errorIfDebug(element.parent != null) { "${element.toString()} parent is not null" }
        element.parent = this
        // Must come before any child.create call below, since create reads the child's dataFlow.
        element.dataFlow = dataFlowMapper(dataFlow)
        children.add(element)
        // Moves the child to the parent's state using only the transitions the checks allow. For
        // example, a Resumed parent with a Paused child calls stop, start, resume, and a Started
        // parent with a Resumed child calls pause, stop, start.
        when (currentState) {
            ElementLifecycleState.Initialized -> {
                errorIfDebug(element.elementLifecycleState != ElementLifecycleState.Initialized) {
                    "parent Lifecycle is $currentState, but child is ${element.elementLifecycleState}"
                }
            }
            ElementLifecycleState.Created -> {
                when (element.elementLifecycleState) {
                    ElementLifecycleState.Initialized -> {
                        element.create()
                    }
                    // Child already matches the parent, so nothing is needed.
                    ElementLifecycleState.Created -> {

                    }
                    ElementLifecycleState.Destroyed,
                    ElementLifecycleState.Started,
                    ElementLifecycleState.Paused,
                    ElementLifecycleState.Stopped,
                    ElementLifecycleState.Resumed -> {
                        errorIfDebug(true) {
                            "parent Lifecycle is $currentState, but child is ${element.elementLifecycleState}"
                        }
                    }
                }
            }
            // With the flag on, the check throws first. Otherwise the child is created and at once
            // destroyed, so it ends in the parent's state.
            ElementLifecycleState.Destroyed -> {
                errorIfDebug(true) {
                    "Element $uniqueKey cannot be added when Destroyed"
                }
                element.create()
                element.destroy()
            }
            ElementLifecycleState.Started -> {
                when (element.elementLifecycleState) {
                    ElementLifecycleState.Initialized -> {
                        element.create()
                        element.start()
                    }
                    ElementLifecycleState.Created -> {
                        element.start()
                    }
                    ElementLifecycleState.Started -> {

                    }
                    // The child is stopped and restarted, not resumed, so it ends Started like the
                    // parent.
                    ElementLifecycleState.Paused -> {
                        element.stop()
                        element.start()
                    }
                    ElementLifecycleState.Stopped -> {
                        element.start()
                    }
                    ElementLifecycleState.Resumed -> {
                        element.pause()
                        element.stop()
                        element.start()
                    }
                    ElementLifecycleState.Destroyed -> {
                        errorIfDebug(true) {
                            "parent Lifecycle is $currentState, but child is ${element.elementLifecycleState}"
                        }
                    }
                }
            }
            ElementLifecycleState.Resumed -> {
                when (element.elementLifecycleState) {
                    ElementLifecycleState.Initialized -> {
                        element.create()
                        element.start()
                        element.resume()
                    }
                    ElementLifecycleState.Created -> {
                        element.start()
                        element.resume()
                    }
                    ElementLifecycleState.Started -> {
                        element.resume()
                    }
                    ElementLifecycleState.Paused -> {
                        element.stop()
                        element.start()
                        element.resume()
                    }
                    ElementLifecycleState.Stopped -> {
                        element.start()
                        element.resume()
                    }
                    ElementLifecycleState.Resumed -> {

                    }
                    ElementLifecycleState.Destroyed -> {
                        errorIfDebug(true) {
                            "parent Lifecycle is $currentState, but child is ${element.elementLifecycleState}"
                        }
                    }
                }
            }
            // A new child reaches Paused only by going through Resumed first, because pause
            // accepts only Resumed.
            ElementLifecycleState.Paused -> {
                when (element.elementLifecycleState) {
                    ElementLifecycleState.Initialized -> {
                        element.create()
                        element.start()
                        element.resume()
                        element.pause()
                    }
                    ElementLifecycleState.Created -> {
                        element.start()
                        element.resume()
                        element.pause()
                    }
                    ElementLifecycleState.Started -> {
                        element.resume()
                        element.pause()
                    }
                    ElementLifecycleState.Stopped -> {
                        element.start()
                        element.resume()
                        element.pause()
                    }
                    ElementLifecycleState.Resumed -> {
                        element.pause()
                    }
                    ElementLifecycleState.Paused -> {

                    }
                    ElementLifecycleState.Destroyed -> {
                        errorIfDebug(true) {
                            "parent Lifecycle is $currentState, but child is ${element.elementLifecycleState}"
                        }
                    }
                }
            }
            // Each path ends in stop, going through Resumed and Paused where needed, because stop
            // accepts only Started or Paused.
            ElementLifecycleState.Stopped -> {
                when (element.elementLifecycleState) {
                    ElementLifecycleState.Initialized -> {
                        element.create()
                        element.start()
                        element.resume()
                        element.pause()
                        element.stop()
                    }
                    ElementLifecycleState.Created -> {
                        element.start()
                        element.resume()
                        element.pause()
                        element.stop()
                    }
                    ElementLifecycleState.Started -> {
                        element.resume()
                        element.pause()
                        element.stop()
                    }
                    ElementLifecycleState.Resumed -> {
                        element.pause()
                        element.stop()
                    }
                    ElementLifecycleState.Paused -> {
                        element.stop()
                    }
                    ElementLifecycleState.Stopped -> {

                    }
                    ElementLifecycleState.Destroyed -> {
                        errorIfDebug(true) {
                            "parent Lifecycle is $currentState, but child is ${element.elementLifecycleState}"
                        }
                    }
                }
            }
        }
        (element.viewModel as? ITrackerProvider)?.let { childTrackerProvider ->
            errorIfDebug(this.trackerList == null) { "trackerList is null, ensure parent element has tracker dep scope" }
            // The cast above reads element.viewModel, which creates the child's ViewModel even
            // when the child is still Initialized. If trackerList is null and the flag is off, the
            // check only logs and nothing is added.
            this.trackerList?.add(childTrackerProvider)
        }
    }

    @MainThread
    fun removeChild(element: IElement<*, *, *>) {
        checkMainThread()
        // Removing an element that is not a direct child does nothing.
        if (!children.contains(element)) {
            return
        }
        TerpsiLogger.debug("IElement", "$uniqueKey  removeChild  ${element.uniqueKey} ${element.elementLifecycleState}")
        // Removed from the list first; the lifecycle calls below go straight to the element.
        children.remove(element)
        // The child is brought to Stopped, or left as is when Initialized or Destroyed, and is
        // never destroyed here. A Created child goes through start, resume, pause and stop,
        // because stop accepts only Started or Paused.
        when (element.elementLifecycleState) {
            ElementLifecycleState.Initialized -> {

            }
            ElementLifecycleState.Created -> {
                element.start()
                element.resume()
                element.pause()
                element.stop()
            }
            ElementLifecycleState.Destroyed -> {

            }
            ElementLifecycleState.Started -> {
                element.stop()
            }
            ElementLifecycleState.Paused -> {
                element.stop()
            }
            ElementLifecycleState.Stopped -> {

            }
            ElementLifecycleState.Resumed -> {
                element.pause()
                element.stop()
            }
        }
        // Clearing the link lets addChild accept this element again.
        element.parent = null
        (element.viewModel as? ITrackerProvider)?.let { childTrackerProvider ->
            errorIfDebug(this.trackerList == null) { "trackerList is null, ensure parent element has tracker dep scope" }
            // Undoes the tracker registration made in addChild.
            this.trackerList?.remove(childTrackerProvider)
        }
    }

    private fun checkMainThread() {
        // With the flag off, no thread check runs at all.
        if (!TerpsiConfig.enabled) {
            return
        }
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            // The flag is known to be on here, so this always throws.
            errorIfDebug(true) {
                "must run in main thread"
            }
        }
    }

    // Throws when the config flag is set, otherwise only logs the error
    private inline fun errorIfDebug(condition: Boolean, message: () -> String) {
        // The message lambda runs only when the condition holds, so no string is built for passing
        // checks.
        if (condition) {
            val text = message()
            if (TerpsiConfig.enabled) {
                throw IllegalStateException(text)
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug $text")
        }
    }

    /**
     * Checks direct children only, using the list's contains.
     */
    fun containsChild(element: IElement<*, *, *>): Boolean {
        return children.contains(element)
    }

    /**
     * Defaults to the scope of the ViewModel, which androidx cancels when the ViewModel is
     * cleared; calling it creates the ViewModel if needed.
     */
    open fun getCoroutineScope(): CoroutineScope {
        return viewModel.viewModelScope
    }

    val coroutineScope: CoroutineScope
        /**
         * The JvmName keeps the getter's JVM name apart from the open getCoroutineScope function,
         * whose name it would otherwise take.
         */
        @JvmName("coroutineScope") get() = getCoroutineScope()

    /**
     * Walks up parents until one overrides this; a root that does not override it throws on the
     * !!.
     */
    open fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return parent!!.getViewModelStoreOwner()
    }

    /**
     * Resolved through the parent chain in the same way as the store owner, and read afresh on
     * each access.
     */
    open val diScope: DIScope
        get() = parent!!.diScope
}
