/*
 * Gives each controller one CompositeDisposable that holds its Rx subscriptions and is emptied in
 * onDestroy. Extension helpers wrap streams into Result values, subscribe them into that bag, and
 * publish them on a node's state or event flow, storing a sticky copy keyed by class before
 * emitting. The nested classes are small Function0, Consumer, Function and Predicate objects whose
 * lateinit fields must be set before invoke, accept, apply or test runs. Most of them either
 * resolve a value from the scope node found for a qualifier through Koin, or push items onto a
 * StateFlow or EventFlow.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class, org.koin.core.annotation.KoinInternalApi::class)

package com.lorvodex.foundation.core.v2

import androidx.annotation.CallSuper
import com.lorvodex.foundation.core.v2.flow.EventFlow
import com.lorvodex.foundation.core.v2.flow.StateFlow
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import kotlin.reflect.KClass
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named

/**
 * 能力块控制器
 */
abstract class Controller: LinkerComponent() {

    /**
     * Disposables attached to this controller should be disposed when this
     * controller is losing all controlling its owner.
     */
    val disposables = CompositeDisposable()

    @CallSuper
    override fun onDestroy() {
        // Once disposed, RxJava's CompositeDisposable disposes anything added later right away, so
        // consume calls made after destruction never stay subscribed.
        disposables.dispose()
    }

    /**
     * 将Observable序列封装为[Result]的序列
     */
    fun <T: Any> Observable<T>.toResults() =
        map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }

    /**
     * The default onFailure throws the error back out of the error callback instead of ignoring
     * it, and the default onSuccess ignores items.
     */
    fun <T: Any> Observable<T>.consume(
            onFailure: (Throwable)->Unit = { throw it },
            onSuccess: (T)->Unit = { }) {
        // Adding the subscription to disposables lets onDestroy cancel it along with every other
        // subscription of this controller.
        disposables.add(subscribe(onSuccess, onFailure))
    }

    /**
     * Stores each state as the sticky one of its class, then sends it on the node's state flow.
     */
    inline fun <reified T: Any> Observable<Result<T>>.setViewState() = consume { result ->
        val stateFlow = node.getStateFlow()
        // The key is T's Java class, so a newer state of the same class replaces the older one; a
        // Result.failure is stored just like a success, e.g. a failing Observable<Result<String>>
        // leaves a failure under String::class.java.
        stateFlow.stickyStates[T::class.java] = result
        // Subscribers get the class and the inner result as a pair, wrapped in an outer success.
        stateFlow.states.onNext(Result.success(T::class.java to result))
    }

    /**
     * Subclasses that override initialize must call super, or onInitialize never runs.
     */
    @CallSuper
    open fun initialize() = onInitialize()

    abstract fun onInitialize()

    /**
     * The enum is turned into a qualifier to find the scope node, and the returned container
     * shares this controller's disposables, so its subscriptions end in onDestroy.
     */
    fun <E: Enum<E>> nodeOf(e: E): NodeContainer {
        return NodeContainer(node.findScopeNode(e.enumToQualifier()), disposables)
    }

    /**
     * Runs callback with the linker's presenter only when that presenter is non-null; invoking
     * before linker and callback are set throws.
     */
    class ImplementOfCallback : Function0<Unit> {
        lateinit var linker: Linker
        lateinit var callback: (Any)->Unit
        override fun invoke() {
            linker.presenter?.let(callback)
        }
    }

    /**
     * Resolves from the scope of the node found for TypeQualifier(Any::class), passing the
     * optional qualifier and parameter factory to the lookup.
     */
    class InjectFromLazy : Function0<Any> {
        lateinit var controller: Controller
        var qualifier: Qualifier? = null
        var parametersFactory: (()->ParametersHolder)? = null
        override fun invoke(): Any = controller
                .node
                .findScopeNode(TypeQualifier(Any::class))
                .scope
                .get<Any>(Any::class, qualifier, parametersFactory)
    }

    /**
     * Same lookup as InjectFromLazy, except the node is found by named(name).
     */
    class InjectFromNamed : Function0<Any> {
        lateinit var controller: Controller
        lateinit var name: String
        var qualifier: Qualifier? = null
        var parametersFactory: (()->ParametersHolder)? = null
        override fun invoke(): Any = controller
                .node
                .findScopeNode(named(name))
                .scope
                .get<Any>(Any::class, qualifier, parametersFactory)
    }

    /**
     * Keeps resultCode and data and drops requestCode, which RequestCodeMatcher is there to check.
     */
    class ToActivityResult : Function<ActivityResultEvent, ActivityResult> {
        override fun apply(t: ActivityResultEvent): ActivityResult {
            return ActivityResult(t.resultCode, t.data)
        }

        companion object {
            /**
             * The mapper holds no state, so one shared instance serves every caller and is exposed
             * as a static field.
             */
            @JvmField
            val INSTANCE = ToActivityResult()
        }
    }

    /**
     * Each item must be a Result; every item is stored under Any::class.java, so all of them share
     * a single sticky slot instead of one per type as in setViewState.
     */
    class ViewStateConsumer : Consumer<Any> {
        lateinit var flow: StateFlow
        override fun accept(t: Any) {
            val result = t as Result<Any>
            val info = Pair(Any::class.java, result)
            flow.stickyStates[Any::class.java] = result
            flow.states.onNext(Result.success(info))
        }
    }

    /**
     * The sticky slot is written before emitting, so a subscriber that reads stickyEvents while
     * handling onNext already sees the current event.
     */
    class SharedStickyConsumer : Consumer<Any> {
        lateinit var flow: EventFlow
        override fun accept(t: Any) {
            flow.stickyEvents[Any::class.java] = t
            flow.events.onNext(t)
        }
    }

    /**
     * Lets through only events whose requestCode equals the field, which starts at 0 until set.
     */
    class RequestCodeMatcher : Predicate<ActivityResultEvent> {
        var requestCode: Int = 0
        override fun test(t: ActivityResultEvent): Boolean {
            return t.requestCode == requestCode
        }
    }

    /**
     * Pairs a scope node with the bag that owns subscriptions made on it.
     */
    class NodeContainer(val scopeNode: ScopeNode, val disposable: CompositeDisposable) {

        /**
         * Publishes each item on this node's event flow and keeps it as the sticky event of its
         * type; the subscription ends with disposable.
         */
        inline fun <reified T : Any> Observable<T>.sendEvent() {
            val flow = scopeNode.getEventFlow()
            disposable.add(subscribe { event ->
                flow.stickyEvents[T::class.java] = event
                // Sticky storage happens before emission, matching the order used by the
                // consumers.
                flow.events.onNext(event)
            })
        }

        /**
         * Same store-then-emit steps as SharedStickyConsumer, with every event under the Any key.
         */
        class SendEventConsumer : Consumer<Any> {
            lateinit var flow: EventFlow
            override fun accept(t: Any) {
                flow.stickyEvents[Any::class.java] = t
                flow.events.onNext(t)
            }
        }

        /**
         * Same steps as ViewStateConsumer, on the given flow.
         */
        class NodeViewStateConsumer : Consumer<Any> {
            lateinit var flow: StateFlow
            override fun accept(t: Any) {
                val result = t as Result<Any>
                val info = Pair(Any::class.java, result)
                flow.stickyStates[Any::class.java] = result
                flow.states.onNext(Result.success(info))
            }
        }

    }

    /**
     * Resolves from the node found for kClass; a non-null result from qualifierFactory wins,
     * otherwise the node's own scope is used when it has one, and the Koin root scope when it does
     * not.
     */
    class SharedByType : Function0<Any> {
        lateinit var controller: Controller
        lateinit var kClass: KClass<out Any>
        var qualifierFactory: ((KoinComponent)->Any?)? = null
        override fun invoke(): Any {
            val node = controller.node.findScopeNode(TypeQualifier(kClass))
            qualifierFactory?.invoke(node)?.let { return it }
            val scope = if (node is KoinScopeComponent) node.scope else node.getKoin().scopeRegistry.rootScope
            return scope.get<Any>(Any::class, null, null)
        }
    }

    /**
     * Same resolution order as SharedByType, with the node found from the enum's qualifier.
     */
    class SharedByEnum : Function0<Any> {
        lateinit var controller: Controller
        lateinit var enumValue: Enum<*>
        var qualifierFactory: ((KoinComponent)->Any?)? = null
        override fun invoke(): Any {
            val node = controller.node.findScopeNode(enumValue.enumToQualifier())
            qualifierFactory?.invoke(node)?.let { return it }
            val scope = if (node is KoinScopeComponent) node.scope else node.getKoin().scopeRegistry.rootScope
            return scope.get<Any>(Any::class, null, null)
        }
    }

    /**
     * Same cast, Any-keyed sticky write and emission as ViewStateConsumer.
     */
    class SharedViewStateConsumerA : Consumer<Any> {
        lateinit var flow: StateFlow
        override fun accept(t: Any) {
            val result = t as Result<Any>
            val info = Pair(Any::class.java, result)
            flow.stickyStates[Any::class.java] = result
            flow.states.onNext(Result.success(info))
        }
    }

    /**
     * Same steps as SharedViewStateConsumerA.
     */
    class SharedViewStateConsumerB : Consumer<Any> {
        lateinit var flow: StateFlow
        override fun accept(t: Any) {
            val result = t as Result<Any>
            val info = Pair(Any::class.java, result)
            flow.stickyStates[Any::class.java] = result
            flow.states.onNext(Result.success(info))
        }
    }

    /**
     * Same store-then-emit steps as SharedStickyConsumer.
     */
    class SharedStickyConsumerA : Consumer<Any> {
        lateinit var flow: EventFlow
        override fun accept(t: Any) {
            flow.stickyEvents[Any::class.java] = t
            flow.events.onNext(t)
        }
    }

    /**
     * Same steps as SharedStickyConsumerA.
     */
    class SharedStickyConsumerB : Consumer<Any> {
        lateinit var flow: EventFlow
        override fun accept(t: Any) {
            flow.stickyEvents[Any::class.java] = t
            flow.events.onNext(t)
        }
    }

    /**
     * When the lookup returns null or throws (including an unset lateinit field), defaultFactory
     * supplies the value; when defaultFactory is also unset, the result is null.
     */
    class SharedNullableByEnum : Function0<Any?> {
        var defaultFactory: (()->Any?)? = null
        lateinit var diContainer: Controller
        lateinit var enumValue: Enum<*>
        var qualifierFactory: ((KoinComponent)->Any?)? = null
        override fun invoke(): Any? {
            // any failure of the lookup falls back to defaultFactory
            return runCatching<Any> {
                val node = diContainer.node.findScopeNode(enumValue.enumToQualifier())
                // A null from qualifierFactory falls through to the scope lookup rather than
                // ending the search.
                qualifierFactory?.invoke(node) ?: run {
                    val scope = if (node is KoinScopeComponent) node.scope else node.getKoin().scopeRegistry.rootScope
                    scope.get<Any>(Any::class, null, null)
                }
            }.getOrNull() ?: defaultFactory?.invoke()
        }
    }

    /**
     * Same fallback rules as SharedNullableByEnum, with the node found by TypeQualifier(kClass).
     */
    class SharedNullableByType : Function0<Any?> {
        var defaultFactory: (()->Any?)? = null
        lateinit var diContainer: Controller
        lateinit var kClass: KClass<out Any>
        var qualifierFactory: ((KoinComponent)->Any?)? = null
        override fun invoke(): Any? {
            // any failure of the lookup falls back to defaultFactory
            return runCatching<Any> {
                val node = diContainer.node.findScopeNode(TypeQualifier(kClass))
                qualifierFactory?.invoke(node) ?: run {
                    val scope = if (node is KoinScopeComponent) node.scope else node.getKoin().scopeRegistry.rootScope
                    scope.get<Any>(Any::class, null, null)
                }
            }.getOrNull() ?: defaultFactory?.invoke()
        }
    }

}
