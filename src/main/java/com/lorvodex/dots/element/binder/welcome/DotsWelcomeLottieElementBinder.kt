/*
 * Binds the welcome Lottie element by returning a new DotsWelcomeLottieElementPage on every
 * createPage call, without using the parent view or the inflater.
 */
package com.lorvodex.dots.element.binder.welcome

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.welcome.DotsWelcomeLottieElement

class DotsWelcomeLottieElementBinder :
    DotsSimpleElementBinder<DotsWelcomeLottieElement, DotsWelcomeLottieElementPage>() {
    override fun createPage(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): DotsWelcomeLottieElementPage {
        return DotsWelcomeLottieElementPage()
    }
}
