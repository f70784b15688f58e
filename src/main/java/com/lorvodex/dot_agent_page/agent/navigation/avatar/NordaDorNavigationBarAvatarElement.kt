/*
 * Builds the avatar area of a navigation bar: it inflates a full-size binding, sets the icon and
 * title from the view model's current state and the page environment, then keeps the icon's
 * visibility in step by collecting the state flow. Read-only pages hide the icon whatever the
 * state says and show a different title string.
 */
package com.lorvodex.dot_agent_page.agent.navigation.avatar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.NordaDorPageNavigationBarAvatarBinding
import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.element.IViewBindingElement
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import kotlin.reflect.KClass
import kotlinx.coroutines.launch

class NordaDorNavigationBarAvatarElement() :
    IViewBindingElement<Unit, NordaDorNavigationBarAvatarEvent, NordaDorNavigationBarAvatarViewModel, NordaDorPageNavigationBarAvatarBinding>() {

    // 从 DI 作用域中获取页面环境，并与当前元素关联
    val environmentLazy = lazy {
        // Resolved on first access only, so checkParentDeclare runs once per element.
        val environment = diScope.require(NordaDorPageEnvironment::class)
        checkParentDeclare(environment, this@NordaDorNavigationBarAvatarElement)
        environment
    }

    fun getEnvironment():NordaDorPageEnvironment{
        return environmentLazy.value as NordaDorPageEnvironment
    }

    override fun viewModelClass(
    ): KClass<NordaDorNavigationBarAvatarViewModel> {
        return NordaDorNavigationBarAvatarViewModel::class
    }


    override fun inflateBinding(
        context: Context,
        group: ViewGroup?
    ): NordaDorPageNavigationBarAvatarBinding {
        val binding = NordaDorPageNavigationBarAvatarBinding.inflate(LayoutInflater.from(context), group, false)
        // Replaces the params left by inflate, since attachToRoot is false, with MATCH_PARENT on
        // both axes so the avatar fills its host container.
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return binding
    }


    override fun bindViews(
        viewBinding: NordaDorPageNavigationBarAvatarBinding
    ) {
        // 初始显示状态
        val state = viewModel.state.value
        // Set from the current value before collection starts, so the icon is right at first
        // layout; for example, showIcon true on a read-only page still gives GONE.
        val showAvatarIcon = state.showIcon && !getEnvironment().isPageReadOnly
        viewBinding.avatarIcon.visibility = if (showAvatarIcon) View.VISIBLE else View.GONE
        viewBinding.avatarTitle.visibility = View.VISIBLE
        // The title depends only on isPageReadOnly and is set once here; the collector below never
        // changes it.
        viewBinding.avatarTitle.setText(
            if (getEnvironment().isPageReadOnly) {
                R.string.dots_private_conversation_entry
            } else {
                R.string.dots_agent_page_avatar_title
            }
        )

        // 监听状态变化，调整头像显示
        coroutineScope.launch {
            // isPageReadOnly is read again on each emission, and collection lasts as long as
            // coroutineScope does.
            viewModel.state.collect { state ->
                // 头像：仅在需要显示且页面非只读时可见
                viewBinding.avatarIcon.visibility = if (state.showIcon  && !getEnvironment().isPageReadOnly) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
