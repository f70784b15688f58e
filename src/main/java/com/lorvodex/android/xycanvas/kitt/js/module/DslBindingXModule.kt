/*
 * Exposes BindingX bind, unbind and unbindAll to JS cards, running each operation on the main
 * thread by posting it to the renderer's root view. The sync variants block the calling thread on
 * a CountDownLatch for up to 500 ms and return the result. The async variants return null at once
 * and report through the JS callback. The host dependency resolves refs to views through the
 * render tree and turns width or height notifications into fixed or weighted layout params. After
 * each resize it rechecks the root size 100 ms later and, if it changed, fires a throttled
 * on_frame_changed event 600 ms later. The renderer is held weakly and re-read from the card on
 * every invoke; destroyInstance releases any waiter, unbinds everything and cancels pending size
 * work.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.bindingx.interfaces.IBindingXHostDependency
import com.lorvodex.android.xycanvas.bindingx.paser.DslBindingXParamsParser
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.internal.DslRendererImpl
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutComponent
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutParams
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.js.module.DslJsCallback.DslCallbackError
import com.lorvodex.android.xycanvas.kitt.view.DslLayoutView
import com.lorvodex.android.xycanvas.utils.RenderTreeUtils
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * BindingX 模块
 *
 * - 同步方法：在主线程执行并等待结果返回
 * - 异步方法：执行完成后通过回调返回结果
 *
 * 主要方法：
 * - bind：绑定
 * - bindAsync：绑定（异步）
 * - unbind：解绑
 * - unbindAsync：解绑（异步）
 * - unbindAll：解绑所有
 * - unbindAllAsync：解绑所有（异步）
 */
class DslBindingXModule : IDslModule {

    /**
     * The error codes are negative and go into DslCallbackError for async callers only; sync calls
     * report failures by returning an empty DslModuleResultData or null.
     */
    companion object {
        const val NAME = "BindingXModule"
        const val TAG = "DslBindingXModule"

        // 错误码常量
        private const val ERROR_CODE_ROOT_VIEW_NULL = -1
        private const val ERROR_CODE_ROOT_VIEW_NOT_ATTACHED = -2
        private const val ERROR_CODE_EXECUTION_ERROR = -3
        private const val ERROR_CODE_OPERATION_FAILED = -4
    }

    /**
     * Reads the outer dslRenderer property on every call, so lookups and size updates always use
     * the renderer set by the most recent invoke and do nothing once it has been collected or
     * cleared.
     */
    private val dslHostDependency = object : IBindingXHostDependency {
        // 根视图大小变化优化相关变量
        private val rootSizeChangeHandler = Handler(Looper.getMainLooper())
        // Kept so cleanup can remove the throttled event before it fires; it is nulled again
        // inside its own finally block.
        private var rootSizeChangeRunnable: Runnable? = null

        // 用于检测 updateViewSize 后是否发生了 rootView 大小变化
        private var sizeCheckRunnable: Runnable? = null

        // 节流延迟时间（毫秒）
        private val throttleDelayMillis = 600L

        // 标记是否有 runnable 已经调度
        private var isRootSizeChangeScheduled = false

        // The rootView argument is ignored and the lookup goes through the render tree by tag. As
        // a side effect the found view's tag is overwritten with ref, which is how updateViewSize
        // later finds the component again from the bare View it receives.
        override fun findViewBy(rootView: View?, ref: String?): View? {
            if (ref == null) {
                return null
            }
            val component = RenderTreeUtils.findComponentByTag(ref, dslRenderer)
            return component?.view?.apply {
                tag = ref
                isClickable = true
                isFocusable = true
            }
        }

        // instanceId is ignored; this simply delegates to the tag-based lookup with no root view.
        override fun findViewBy(ref: String, instanceId: String?): View? {
            return findViewBy(null, ref)
        }

        // Width and height share one path, told apart by the isWidth flag.
        override fun notifyViewWidthChanged(view: View, width: Int) {
            updateViewSize(view, width, true)
        }

        override fun notifyViewHeightChanged(view: View, height: Int) {
            updateViewSize(view, height, false)
        }

        /**
         * 清理资源，取消所有正在进行的 runnable 和 handler 回调
         * 应在 DslBindingXModule.destroyInstance() 时调用
         */
        fun cleanup() {
            // Both removals are needed: the size check is posted on the root view, while the
            // throttled event sits on the private main-looper handler.
            runCatching {
                rootSizeChangeRunnable?.let {
                    rootSizeChangeHandler.removeCallbacks(it)
                }
                rootSizeChangeRunnable = null
                sizeCheckRunnable?.let {
                    (dslRenderer as? DslRendererImpl)?.rootComponent?.view?.removeCallbacks(it)
                }
                sizeCheckRunnable = null
                // This handler is private to this object, so clearing all of its messages only
                // drops throttled frame-change events.
                rootSizeChangeHandler.removeCallbacksAndMessages(null)
                // Must be reset here because a removed runnable never reaches the finally block
                // that normally clears the flag, and a stale true would block every later event.
                isRootSizeChangeScheduled = false
                Logger.logInfo(TAG) { "Cleaned up DslHostDependency resources" }
            }.onFailure {
                Logger.logError(TAG, it) { "Failed to cleanup DslHostDependency resources" }
            }
        }

        // Flow: tag lookup, parent check, root size snapshot, fixed or weighted update, then a
        // delayed root size comparison; any failed lookup returns silently, and only a missing tag
        // is logged.
        private fun updateViewSize(view: View, size: Int, isWidth: Boolean) {
            // 获取组件 tag
            val componentTag = view.tag?.toString() ?: ""
            // The tag is normally the ref written by findViewBy, so views never resolved through
            // it cannot be resized.
            if (componentTag.isEmpty()) {
                Logger.logError(TAG) { "View has no tag, cannot update size" }
                return
            }
            // 通过 tag 从渲染树中查找组件
            val component = (dslRenderer as? DslRendererImpl)?.findComponentByTag(componentTag) ?: return

            // 获取父组件（必须是 DslLayoutComponent）
            val parentComp = component.parent
            // Only children of a layout component are resized, because the weight math needs the
            // sibling list and the parent must relayout.
            if (parentComp !is DslLayoutComponent<*>) {
                return
            }
            // 获取当前组件的 layoutParams
            val layoutParams = (component as? DslComponent<*>)?.layoutParams ?: return

            // 记录当前根视图大小，用于检测大小变化
            val oldRootSize = captureRootSize()

            // A weight of 0 or less selects the fixed path, for example weight 0 with size 300
            // sets the dimension to 300 px; a positive weight is recomputed so the child still
            // flexes but lands near the requested pixels.
            if (layoutParams.weight <= 0) {
                // 固定尺寸：直接设置尺寸
                updateFixedSize(layoutParams, size, isWidth, parentComp)
            } else {
                // weight 尺寸：需要根据父容器尺寸计算
                updateWeightedSize(view, layoutParams, size, isWidth, parentComp)
            }

            // 在布局更新后检测大小是否变化
            checkRootSizeChange(oldRootSize)
        }

        /**
         * 更新固定尺寸
         */
        private fun updateFixedSize(
            layoutParams: DslLayoutParams,
            size: Int,
            isWidth: Boolean,
            parentComp: DslLayoutComponent<*>
        ) {
            if (isWidth) {
                layoutParams.layoutWidth = size
            } else {
                layoutParams.layoutHeight = size
            }
            // 设置固定尺寸后，清除 weight
            layoutParams.weight = 0f
            // Marks the parent for layout; the forced flag on DslLayoutView makes it lay out every
            // child again, not only those it thinks changed.
            parentComp.requestLayout()
            // 标记 DslLayoutView 需要强制重新布局所有子视图
            (parentComp.view as? DslLayoutView)?.needForceLayoutChildren = true
        }

        /**
         * 更新 weight 尺寸
         */
        private fun updateWeightedSize(
            view: View,
            layoutParams: DslLayoutParams,
            size: Int,
            isWidth: Boolean,
            parentComp: DslLayoutComponent<*>
        ) {
            // 获取父容器尺寸
            val parentView = view.parent as? ViewGroup ?: return
            // Uses the parent's current laid-out pixel size; before the first layout this is 0 and
            // the update is skipped.
            val parentSize = if (isWidth) parentView.width else parentView.height
            if (parentSize <= 0) {
                return
            }

            // The total includes this child's own weight and counts fixed siblings as 0.
            val totalWeight = calculateTotalWeight(parentComp)
            if (totalWeight <= 0) {
                return
            }

            // 根据实际像素大小计算对应的 weight
            // size / parentSize = weight / (otherWeight + weight)
            val otherWeight = totalWeight - layoutParams.weight
            // Solves size/parentSize = w/(other + w) for w. Example: parent 1000 px, size 250,
            // weights total 3 with this child at 1, so other is 2 and w = 250 * 2 / 750 ≈ 0.667,
            // giving 0.667 / 2.667 = 25%. If there is no other weight or size is at least
            // parentSize, it scales the total instead: 1200 / 1000 * 2 = 2.4.
            layoutParams.weight = if (otherWeight > 0 && size < parentSize) {
                size.toFloat() * otherWeight / (parentSize - size)
            } else {
                size.toFloat() / parentSize * totalWeight
            }

            // 设置固定尺寸为 0，让 weight 生效
            if (isWidth) {
                // A 0 fixed dimension leaves the space to be split by weight, so the new weight
                // decides the size.
                layoutParams.layoutWidth = 0
            } else {
                layoutParams.layoutHeight = 0
            }

            // The same relayout and forced child layout as the fixed path, so the new weight takes
            // effect on the next pass.
            parentComp.requestLayout()
            // 标记 DslLayoutView 需要强制重新布局所有子视图
            (parentComp.view as? DslLayoutView)?.needForceLayoutChildren = true
        }

        /**
         * 计算父容器中所有子组件的 weight 总和
         */
        private fun calculateTotalWeight(parentComp: DslLayoutComponent<*>): Float {
            // Reads each child's weight from its layout params; an empty parent gives 0, which
            // makes the weighted update return early.
            var totalWeight = 0f
            val childCount = parentComp.getChildCount()
            for (i in 0 until childCount) {
                val child = parentComp.getChildAt(i)
                totalWeight += child.layoutParams.weight
            }
            return totalWeight
        }

        /**
         * 捕获当前根视图大小
         * @return pair<宽度, 高度>
         */
        private fun captureRootSize(): Pair<Int, Int> {
            // Reports (0, 0) when no root view is reachable, so any real size seen later counts as
            // a change.
            val rootView = (dslRenderer as? DslRendererImpl)?.rootComponent?.view as? ViewGroup
            return Pair(rootView?.width ?: 0, rootView?.height ?: 0)
        }

        /**
         * 检测根视图大小是否发生变化，如果变化了则节流触发回调
         */
        private fun checkRootSizeChange(oldRootSize: Pair<Int, Int>) {
            // With no root view nothing is scheduled; otherwise any earlier pending check is
            // removed first, so only the most recent snapshot is compared.
            val rootView = (dslRenderer as? DslRendererImpl)?.rootComponent?.view as? ViewGroup
            val rootViewToCheck = rootView ?: return

            // 取消之前的检测任务
            sizeCheckRunnable?.let { rootViewToCheck.removeCallbacks(it) }

            // Weak references keep a pending post from holding the root view or renderer alive.
            val weakRootView = WeakReference(rootViewToCheck)
            val weakDslRenderer = WeakReference(dslRenderer)

            sizeCheckRunnable = Runnable {
                val currentRootView = weakRootView.get()
                if (currentRootView == null) {
                    sizeCheckRunnable = null
                    return@Runnable
                }

                val newWidth = currentRootView.width
                val newHeight = currentRootView.height
                // oldRootSize is captured by the runnable, so it always compares against the
                // snapshot taken before this particular update.
                val (oldWidth, oldHeight) = oldRootSize

                // 如果大小发生变化，节流触发回调
                if (newWidth != oldWidth || newHeight != oldHeight) {
                    throttleRootSizeChangeInternal(weakDslRenderer)
                }
                sizeCheckRunnable = null
            }

            // The 100 ms delay gives the requested layout time to run before the root size is
            // read.
            rootViewToCheck.postDelayed(sizeCheckRunnable, 100)
        }

        /**
         * 节流根视图大小变化回调（内部使用）
         */
        private fun throttleRootSizeChangeInternal(weakRenderer: WeakReference<DslRenderer?>) {
            // Leading-edge throttle: the first detected change schedules one event 600 ms later,
            // and changes detected while it is pending are dropped, not queued.
            if (isRootSizeChangeScheduled) {
                // 已经有回调在排队，直接返回
                return
            }

            isRootSizeChangeScheduled = true
            rootSizeChangeRunnable = Runnable {
                try {
                    val renderer = weakRenderer.get()
                    val rootComponent = (renderer as? DslRendererImpl)?.rootComponent
                    // Sends a custom on_frame_changed action through the root component; if the
                    // renderer was collected the runnable only resets the throttle state.
                    rootComponent?.onEventTrigger(
                        rootComponent.androidView,
                        Action("on_frame_changed"),
                        EventType.CUSTOM_EVENT,
                    )
                } finally {
                    // Reset in finally so an exception in event dispatch cannot leave the throttle
                    // stuck closed.
                    isRootSizeChangeScheduled = false
                    rootSizeChangeRunnable = null
                }
            }

            // Posted on the main looper, the same thread the size check runs on, so the flag and
            // field are touched from one thread.
            rootSizeChangeHandler.postDelayed(rootSizeChangeRunnable!!, throttleDelayMillis)
        }
    }

    /**
     * The parser is given the host dependency so it resolves refs and reports size changes through
     * the callbacks above.
     */
    private val parser = DslBindingXParamsParser(dslHostDependency)

    // 使用弱引用保存 DslRenderer，防止内存泄漏
    private var dslRendererRef: WeakReference<DslRenderer>? = null

    // 线程同步：用于等待 runnable 执行完成
    @Volatile
    private var currentLatch: CountDownLatch? = null

    /**
     * The name JS uses to route calls to this module.
     */
    override fun moduleName(): String = NAME

    /**
     * Async names are matched explicitly; every other name, including unknown ones, goes to the
     * sync path, which logs and returns null for names it does not handle.
     */
    override fun invoke(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        methodName: String,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        // Must come before dispatch because the handlers and the host dependency all read the
        // renderer through this property.
        dslRenderer = jsCard.getDslRender()
        return when (methodName) {
            // 异步方法：bindAsync、unbindAsync、unbindAllAsync
            "bindAsync" -> handleBindAsync(dslContext, jsCard, params, callback)
            "unbindAsync" -> handleUnbindAsync(params, callback)
            "unbindAllAsync" -> handleUnbindAllAsync(callback)
            // 同步方法：bind、unbind、unbindAll
            else -> handleSyncMethods(dslContext, jsCard, methodName, params)
        }
    }

    /**
     * 处理异步 bind 操作
     */
    private fun handleBindAsync(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        // Returns null to JS at once; the outcome arrives only through the callback, which may be
        // absent.
        Logger.logDebug(TAG) { "Handling async bind" }
        // 获取 rootView，如果为空则根据 callback 是否存在决定是否报错
        val rootView = validateRootView(method = "handleBindAsync", callback = callback) ?: return null
        // 只有在 callback 存在时才使用弱引用
        val weakCallback = callback?.let { WeakReference(it) }
        // The card and context are held weakly and re-read inside the posted block.
        val weakCard = WeakReference(jsCard)
        val weakContext = WeakReference(dslContext)

        // 确保在主线程执行
        val paramsStr = params.toString()
        // The post returns false when the runnable could not be queued; that case is reported with
        // the execution error code.
        val posted = rootView.post {
            // All three are weakly held. If the card or context is gone by the time the block
            // runs, nothing is bound; without a callback the binding is made but not reported.
            val callbackObj = weakCallback?.get()
            val cardObj = weakCard.get()
            val contextObj = weakContext.get()
            if (cardObj == null || contextObj == null) {
                Logger.logError(TAG) { "Async bind: callback or card or context is null" }
                return@post
            }
            try {
                // The third parser argument is passed as null here and in the sync bind.
                val bindToken = parser.parserApplyConfigInvokeParams(rootView, paramsStr, null)
                // 调用 applyConfig 让业务方有机会处理
                applyConfig(DslBindingXParam(contextObj, cardObj, bindToken))
                // An empty token counts as a failed bind and is reported with the operation-failed
                // code.
                if (TextUtils.isEmpty(bindToken)) {
                    Logger.logError(TAG) { "Async bind failed: token is empty" }
                    callbackObj?.invoke(null, DslCallbackError(ERROR_CODE_OPERATION_FAILED, "bind failed"))
                } else {
                    Logger.logDebug(TAG) { "Async bind completed successfully, token: $bindToken" }
                    callbackObj?.invoke(DslBindingXResultData(bindToken), null)
                }
            } catch (e: Throwable) {
                Logger.logError(TAG, e) { "Error executing async bind: ${e.message}" }
                callbackObj?.invoke(null, DslCallbackError(ERROR_CODE_EXECUTION_ERROR, "Error: ${e.message}"))
            }
        }
        if (!posted) {
            Logger.logError(TAG) { "Async bind: failed to post runnable to main thread" }
            callback?.invoke(null, DslCallbackError(ERROR_CODE_EXECUTION_ERROR, "Failed to post runnable"))
        }
        return null
    }

    /**
     * 处理异步 unbind 操作
     */
    private fun handleUnbindAsync(
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        // Unlike async bind, unbind still runs when the callback has been collected; only the
        // report is skipped.
        Logger.logDebug(TAG) { "Handling async unbind" }
        // 获取 rootView，如果为空则根据 callback 是否存在决定是否报错
        val rootView = validateRootView(method = "handleUnbindAsync", callback = callback) ?: return null
        val weakCallback = callback?.let { WeakReference(it) }
        val paramsStr = params.toString()

        // 确保在主线程执行
        val posted = rootView.post {
            val callbackObj = weakCallback?.get()
            if (callbackObj == null) {
                Logger.logError(TAG) { "Async unbind: callback is null" }
            }
            try {
                // A null token is the failure signal from the parser and is reported with the
                // operation-failed code.
                val unbindToken = parser.parserUnbindInvokeParams(rootView, paramsStr)
                if (unbindToken != null) {
                    Logger.logDebug(TAG) { "Async unbind completed successfully, token: $unbindToken" }
                    callbackObj?.invoke(DslBindingXResultData(unbindToken), null)
                } else {
                    Logger.logError(TAG) { "Async unbind failed: unbindToken is null" }
                    callbackObj?.invoke(null, DslCallbackError(ERROR_CODE_OPERATION_FAILED, "unbind failed"))
                }
            } catch (e: Throwable) {
                Logger.logError(TAG, e) { "Error executing async unbind: ${e.message}" }
                callbackObj?.invoke(null, DslCallbackError(ERROR_CODE_EXECUTION_ERROR, "Error: ${e.message}"))
            }
        }
        if (!posted) {
            Logger.logError(TAG) { "Async unbind: failed to post runnable to main thread" }
            callback?.invoke(null, DslCallbackError(ERROR_CODE_EXECUTION_ERROR, "Failed to post runnable"))
        }
        return null
    }

    /**
     * 处理异步 unbindAll 操作
     */
    private fun handleUnbindAllAsync(
        callback: DslJsCallback?
    ): DslModuleResultData? {
        // Holds no card or context, so the unbind runs whenever the post executes.
        Logger.logDebug(TAG) { "Handling async unbindAll" }
        // 获取 rootView，如果为空则根据 callback 是否存在决定是否报错
        val rootView = validateRootView(method = "handleUnbindAllAsync", callback = callback) ?: return null
        // 只有在 callback 存在时才使用弱引用
        val weakCallback = callback?.let { WeakReference(it) }
        // 确保在主线程执行
        val posted = rootView.post {
            val callbackObj = weakCallback?.get()
            if (callbackObj == null) {
                Logger.logWarn(TAG) { "Async unbindAll: callback is null" }
            }
            try {
                parser.unbindAllInvoke()
                Logger.logDebug(TAG) { "Async unbindAll completed successfully" }
                // Success carries an empty result object, since there is no token to return.
                callbackObj?.invoke(DslModuleResultData(), null)
            } catch (e: Throwable) {
                Logger.logError(TAG, e) { "Error executing async unbindAll: ${e.message}" }
                callbackObj?.invoke(null, DslCallbackError(ERROR_CODE_EXECUTION_ERROR, "Error: ${e.message}"))
            }
        }
        if (!posted) {
            Logger.logError(TAG) { "Async unbindAll: failed to post runnable to main thread" }
            callback?.invoke(null, DslCallbackError(ERROR_CODE_EXECUTION_ERROR, "Failed to post runnable"))
        }
        return null
    }

    /**
     * 验证 rootView 是否有效
     * @return 如果 rootView 有效则返回 View，否则返回 null 并根据 callback 是否存在决定是否调用错误回调
     */
    private fun validateRootView(
        method: String,
        callback: DslJsCallback?
    ): View? {
        // Checks are ordered: a missing root view gives -1, a detached one gives -2, and the
        // callback is optional in both cases.
        val rootView = (dslRenderer as? DslRendererImpl)?.rootComponent?.view as? ViewGroup
        if (rootView == null) {
            Logger.logError(TAG) { "$method: rootView is null, cannot execute" }
            callback?.invoke(null, DslCallbackError(ERROR_CODE_ROOT_VIEW_NULL, "rootView is null"))
            return null
        }
        // A view not attached to a window would keep a posted runnable until it attaches, so
        // requiring attachment means the queued work can run.
        if (!rootView.isAttachedToWindow) {
            Logger.logError(TAG) { "$method: rootView is not attached to window" }
            callback?.invoke(null, DslCallbackError(ERROR_CODE_ROOT_VIEW_NOT_ATTACHED, "rootView is not attached to window"))
            return null
        }
        return rootView
    }

    /**
     * 处理同步方法（bind、unbind、unbindAll）
     */
    private fun handleSyncMethods(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        method: String,
        params: JSONObject
    ): DslModuleResultData? {
        // Failures before posting return an empty DslModuleResultData rather than null and are
        // only logged.
        val rootView = (dslRenderer as? DslRendererImpl)?.rootComponent?.view as? ViewGroup
        if (rootView == null) {
            Logger.logError(TAG) { "handleSyncMethods: rootView is null, cannot execute $method" }
            return DslModuleResultData()
        }
        // 检查 rootView 是否已经附加到 Window
        if (!rootView.isAttachedToWindow) {
            Logger.logError(TAG) { "handleSyncMethods: rootView is not attached to window, cannot execute $method" }
            return DslModuleResultData()
        }

        // 用于存储执行结果
        var result: DslModuleResultData? = null

        // 初始化 latch 用于等待 runnable 完成
        // 如果之前有未完成的 latch，先清理
        currentLatch?.let {
            // Counting the old latch down to zero wakes any thread still waiting on it, so that
            // caller returns with whatever result it holds.
            Logger.logWarn(TAG) { "handleSyncMethods: previous latch still exists (count: ${it.count}), will be replaced" }
            // 如果之前的 latch 还没完成，释放它
            while (it.count > 0) {
                it.countDown()
            }
        }
        // A fresh latch with count 1, counted down once in the runnable's finally block whether
        // the operation succeeds or throws.
        val latch = CountDownLatch(1)
        currentLatch = latch
        // 确保在主线程执行
        val posted = rootView.post {
            try {
                when (method) {
                    "bind" -> {
                        val bindToken = parser.parserApplyConfigInvokeParams(rootView, params.toString(), null)
                        applyConfig(DslBindingXParam(dslContext, jsCard, bindToken))
                        // Only bind sets a result; unbind and unbindAll leave it null, so those
                        // sync calls return null even on success.
                        result = DslBindingXResultData(token = bindToken)
                        Logger.logInfo(TAG) { "Sync bind completed, token: $bindToken" }
                    }
                    "unbind" -> {
                        parser.parserUnbindInvokeParams(rootView, params.toString())
                        Logger.logInfo(TAG) { "Sync unbind completed" }
                    }
                    "unbindAll" -> {
                        parser.unbindAllInvoke()
                        Logger.logInfo(TAG) { "Sync unbindAll completed" }
                    }
                    else -> {
                        Logger.logWarn(TAG) { "Unknown method: $method" }
                        result = null
                    }
                }
            } catch (e: Throwable) {
                Logger.logError(TAG, e) { "Error executing sync method $method: ${e.message}" }
            } finally {
                // 通知等待线程任务已完成
                latch.countDown()
            }
        }
        // Clears currentLatch so no later call mistakes this unused latch for a pending one.
        if (!posted) {
            Logger.logError(TAG) { "handleSyncMethods: failed to post runnable to main thread for $method" }
            currentLatch = null
            return DslModuleResultData()
        }

        // 等待 runnable 执行完成（最多等待 500ms，避免死锁）
        try {
            // Waits at most 500 ms. On timeout the block may still run later, and this method
            // returns the result as it stands, often null.
            val completed = latch.await(500, TimeUnit.MILLISECONDS)
            if (!completed) {
                Logger.logError(TAG) { "handleSyncMethods: timeout waiting for $method to complete" }
            }
        } catch (e: InterruptedException) {
            Logger.logDebug(TAG) { "handleSyncMethods: interrupted while waiting for $method" }
            // An interrupted wait returns an empty result, not the possibly unfinished result.
            return DslModuleResultData()
        } finally {
            // 清理 latch
            if (currentLatch === latch) currentLatch = null
        }
        // Null for unbind, unbindAll, unknown names, exceptions and timeouts; bind returns its
        // token.
        return result
    }

    /**
     * Order: wake any waiting caller, unbind everything, cancel pending size checks and throttled
     * events, then drop the renderer reference; a failure at any step is logged and ends the
     * cleanup.
     */
    override fun destroyInstance(jsCard: DslJSTemplateCard) {
        runCatching {
            Logger.logDebug(TAG) { "Destroying Module for bizId: ${jsCard.jsContext.bizType}" }
            // 清理线程同步对象
            currentLatch?.let {
                Logger.logDebug(TAG) { "Cleaning up pending latch, count: ${it.count}" }
                // 如果还有未完成的 latch，释放它
                while (it.count > 0) {
                    it.countDown()
                }
            }
            // Cleared after releasing the latch so a sync call finishing later sees a changed
            // field and leaves it alone.
            currentLatch = null
            // 清理 parser
            parser.unbindAllInvoke()
            // 清理 DslHostDependency
            dslHostDependency.cleanup()
            // 清理弱引用
            dslRendererRef?.clear()
            dslRendererRef = null
            Logger.logDebug(TAG) { "Destroyed Module" }
        }.onFailure {
            Logger.logError(TAG, it) { "Failed to destroy Module, error: ${it.message}" }
        }
    }

    // 设置 dslRenderer，使用弱引用防止内存泄漏
    private var dslRenderer: DslRenderer?
        get() = dslRendererRef?.get()
        set(value) {
            // Assigning null clears the reference; any other value is wrapped in a new
            // WeakReference on each invoke.
            dslRendererRef = if (value != null) WeakReference(value) else null
        }

    /**
     * 绑定配置方法
     */
    @DslSyncMethod(name = "bind", params = DslBindingXParam::class)
    private fun applyConfig(params: DslBindingXParam) {
        // Only logs the parameters; it is called after each bind, including binds that return an
        // empty token.
        Logger.logDebug(TAG) { "applyConfig: $params" }
    }

    /**
     * bind 方法参数，携带 bindToken
     */
    class DslBindingXParam(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        val bindToken: String
    ) : DslMethodBaseParam(dslContext, jsCard)

    /**
     * 自定义返回结果，用于返回 bindToken
     */
    @Keep
    data class DslBindingXResultData(
        @SerializedName("token") val token: String
    ) : DslModuleResultData()
}
