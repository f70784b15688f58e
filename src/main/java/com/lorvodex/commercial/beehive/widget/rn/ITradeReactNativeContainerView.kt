package com.lorvodex.commercial.beehive.widget.rn

/** trade rn代理 */
abstract class ITradeReactNativeContainerView{

    /** 容器错误提示View即将弹出 */
    open fun onErrorViewWillShow(view: TradeReactNativeContainerView?) {

    }

    /** 容器loading已消失
     * @see TradeReactNativeContainerView
     */
    open fun onDismissLoading(view: TradeReactNativeContainerView?) {

    }

    /** 容器loading显示
     * @see TradeReactNativeContainerView
     */
    open fun onShowLoading(view: TradeReactNativeContainerView?) {

    }

    /** 容器加载包文件完成
     *  @param status true表示资源包加载成功
     *  @param view
     */
    open fun onBundleLoaded(status: Boolean, view: TradeReactNativeContainerView?) {

    }

    /** rn首屏绘制完成
     * @see TradeReactNativeContainerView
     */
    open fun onFpFinish(view: TradeReactNativeContainerView?) {

    }

    /** rn内容出现
     * @see TradeReactNativeContainerView
     */
    open fun onFcpFinish(view: TradeReactNativeContainerView?) {

    }


    /** rn页面被离屏了
     * @see TradeReactNativeContainerView
     */
    open fun onContainerRemoved(view: TradeReactNativeContainerView?) {

    }

}
