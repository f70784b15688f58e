package com.lorvodex.rn.spi

/**
 * Events of a React Native view container for its host: loading shown/hidden, load result, first
 * paints and removal. Every method has an empty default, so a host overrides only what it needs.
 * Where the hosts name one event twice, the second name hands on to the first.
 */
interface IRnViewCallback {
    fun onLoadStart() {}

    fun showLoading() {}

    fun dismissLoading() {}

    fun hideLoading() = dismissLoading()

    fun onLoadSuccess() {}

    fun onLoadError() {}

    fun onLoadFail() = onLoadError()

    fun onRelease() {}

    fun onFcpFinish() {}

    fun onFpFinish() {}

    fun errorViewWillShow() {}

    fun onErrorViewWillShow() = errorViewWillShow()

    fun containerDidRemove() {}

    fun onContainerRemoved() = containerDidRemove()

    fun refresh() {}
}
