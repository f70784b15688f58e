/*
 * Describes the host that supplies the container activity class, a decorator and setup. The
 * decorator defaults to the shared DefaultDotsPageContainerActivityDecorator singleton.
 */
package com.lorvodex.dots.component.page.container.comm

import com.lorvodex.dots.component.page.container.BasePageContainerActivity

interface DotsPageContainerHost {

    fun sceneActivityClass(): Class<out BasePageContainerActivity>

    fun decorator(): DotsPageContainerActivityDecorator = DefaultDotsPageContainerActivityDecorator

    /**
     * 安装宿主能力，在打开容器前调用。
     */
    fun prepare()
}
