package com.lorvodex.dots

import com.lorvodex.business_framework.action_dispatcher.XhsAction
import com.lorvodex.dots.ui.DotsMessageUpdateReason

/**
 * Used here only as a namespace, so actions read as IDotsAction.X. Most actions carry no fields,
 * and receivers act on the class alone.
 */
interface IDotsAction {
    /**
     * Dots 页面已鉴权之后 更新 Action
     */
    class AuthorizedUserBySharedStatusUpdateAction : XhsAction()

    /**
     * 消息更新 Action
     */
    class MessageUpdateAction(val reason: DotsMessageUpdateReason) : XhsAction()

    /**
     * RN actions. EventReceivedAction carries no event data.
     */
    interface RN {
        /**
         * RN 事件接收 Action
         */
        class EventReceivedAction : XhsAction()
    }

    /**
     * Spark engine actions. ReRenderAction's rerender defaults to false, so ReRenderAction()
     * without arguments does not request a re-render.
     */
    interface Spark {
        /**
         * 表示 Spark SDK 配置的 Action。
         */
        class ConfigSparkEngineAction : XhsAction()

        /**
         * 表示 Spark 环境初始化完成的 Action。
         */
        class EnvInitFinishAction : XhsAction()

        /**
         * 表示 Spark 渲染完成的 Action。
         *
         * 用于通知渲染流程已经结束，不携带额外数据。
         */
        class RenderFinishAction : XhsAction()

        /**
         * 表示需要对 Spark 数据进行转换的 Action。
         */
        class TransformDataAction : XhsAction()

        /**
         * 表示 Spark 引擎重新渲染的 Action。
         *
         * @property rerender 是否需要重新渲染。
         */
        class ReRenderAction(val rerender: Boolean = false) : XhsAction()
    }

    /**
     * OneBox actions. None of them carries a payload.
     */
    interface OneBox {
        /**
         * 尝试移除 dots 引导 onebox
         */
        class TryRemoveGuideOneBoxAction : XhsAction()

        /**
         * onebox 重复曝光 Action
         */
        class DuplicateImpressionAction : XhsAction()

        /**
         * 实时数据更新 Action
         */
        class RealtimeDataUpdateAction : XhsAction()

        /**
         * 三角标可见性变化 Action
         */
        class TriangleVisibilityChangeAction : XhsAction()

        /**
         * onebox 内容点击 Action
         */
        class ContentClickAction : XhsAction()

        /**
         * onebox 最大行数更新 Action
         */
        class MaxLinesUpdatedAction : XhsAction()
    }


    /**
     * DotsContentTypeAction carries a DotsContentType, the same type held in
     * DotsPageRootModel.currentPageType.
     */
    interface LandingPage {
        /**
         * 页面内容类型变化 Action
         */
        class DotsContentTypeAction(val contentType: DotsContentType) : XhsAction()
    }

    /**
     * 移除 dots 引导 onebox
     * */
    class RemoveDotsGuideOneBoxAction : XhsAction()

    /**
     * 场景状态变化 action
     */
    class SceneStatusChangeAction : XhsAction()

    /**
     * 页面渲染错误后的重试 Action
     */
    class PageErrorRetryAction : XhsAction()
}
