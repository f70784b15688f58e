/*
 * Shows the subscription empty state through a spark element hosted in the binding's root view.
 * onCreate installs a delegate that records each created node and stretches it to its parent. It
 * then maps the data flow so non-null success data becomes an empty spark model. bindViews
 * attaches the element's view, and hideNode re-renders the recorded node with false.
 */
package com.lorvodex.dot_agent_page.subscription.element.empty

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.qualenex.diandian.databinding.NordaDorSubscriptionEmptyDslBinding
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.element.IViewBindingElement
import com.lorvodex.dot_agent_page.subscription.element.list.NordaDorSubscriptionEmptyDslData
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.dots.terpsi.XYSparkDelegate
import com.lorvodex.dots.terpsi.XYSparkElement
import com.lorvodex.xyspark.core.XYSparkNode
import kotlinx.coroutines.flow.map
import kotlin.reflect.KClass

class NordaDorSubscriptionEmptyDslElement :
    IViewBindingElement<NordaDorSubscriptionEmptyDslData,
            NordaDorSubscriptionEmptyDslEvent,
            NordaDorSubscriptionEmptyDslViewModel,
            NordaDorSubscriptionEmptyDslBinding>() {
    /**
     * Set only in the delegate's onNodeCreated; while it is null, hideNode does nothing.
     */
    private var node: XYSparkNode? = null

    private val sparkElement = XYSparkElement(emptyList())

    private fun XYSparkNode.fillParent() {
        this.getRootViewOrNull()?.run {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT; existing params are reused so their
            // subclass type is kept, and a new match-parent pair is made only when the view has
            // none.
            val layoutParams = layoutParams ?: ViewGroup.LayoutParams(-1, -1)
            layoutParams.width = -1
            layoutParams.height = -1
            this.layoutParams = layoutParams
            requestLayout()
        }
    }

    override fun bindViews(binding: NordaDorSubscriptionEmptyDslBinding) {
        // Clearing first keeps a repeated bind from adding the spark view twice.
        binding.rootView.removeAllViews()
        binding.rootView.addView(
            sparkElement.view(context, binding.rootView),
            ViewGroup.LayoutParams(-1, -1)
        )
    }

    override fun onCreate() {
        super.onCreate()

        sparkElement.setDelegate(object :
            XYSparkDelegate<IRebekaSparkModel> {
            override fun onNodeCreated(
                node: XYSparkNode,
                data: IRebekaSparkModel
            ) {
                // Overwrites any earlier node, so hideNode acts on the most recently created one.
                this@NordaDorSubscriptionEmptyDslElement.node = node

                node.fillParent()
            }
        })

        addChild(sparkElement) {
            dataFlow.map {
                when (it) {
                    is DataState.Success -> {
                        val succData = it.value
                        if (succData != null) {
                            DataState.Success(
                                NordaDorSubscriptionEmptySparkModel(
                                    succData
                                )
                            )
                        } else {
                            // Null success data stays a success with no model instead of becoming
                            // an error or loading state.
                            DataState.Success(null) as DataState<IRebekaSparkModel>
                        }
                    }

                    is DataState.Error -> it
                    // Non-success states pass through unchanged, so the spark element sees the
                    // same state sequence as the data flow.
                    DataState.Loading -> DataState.Loading
                    DataState.NotStarted -> DataState.NotStarted
                }
            }
        }
    }

    override fun inflateBinding(context: Context, parent: ViewGroup?): NordaDorSubscriptionEmptyDslBinding {
        return NordaDorSubscriptionEmptyDslBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    fun hideNode() {
        node?.reRender(false)
    }

    override fun viewModelClass(): KClass<NordaDorSubscriptionEmptyDslViewModel> {
        return NordaDorSubscriptionEmptyDslViewModel::class
    }
}
