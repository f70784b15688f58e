/*
 * Supplies the page for generated-image elements to the simple element binder base, letting a
 * PatchProxy result replace the default page when it reports support.
 */
package com.lorvodex.dots.component.element.binder.generatedimage

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.component.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.output.DotsGeneratedImageElement
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 文件描述：图片组件绑定器
 */
open class DotsGeneratedImageElementBinder :
    DotsSimpleElementBinder<DotsGeneratedImageElement, DotsGeneratedImageElementPage>() {

    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): DotsGeneratedImageElementPage {
        // Checked before any page is built, with the parent, inflater, this binder, its class and
        // a fixed number.
        val proxy: PatchProxyResult =
            PatchProxy.proxy2Para(parent, inflater, this@DotsGeneratedImageElementBinder, DotsGeneratedImageElementBinder::class.java, 89661)
        return if (proxy.isSupported) {
            // A result that is null or not a DotsGeneratedImageElementPage makes this cast throw.
            proxy.result as DotsGeneratedImageElementPage
        } else {
            // Otherwise a new page is built without arguments, so parent and inflater go unused.
            DotsGeneratedImageElementPage()
        }
    }
}
