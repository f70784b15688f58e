/*
 * Binds DynamicCardView with a FakeEngine in place of the render engine and then inspects the
 * views it inflates. The template needs version 9.2. Version 9.1.9 gets the fallback and 9.10
 * renders, which holds only if versions are compared as numbers part by part, since as text 9.10
 * sorts before 9.2.
 */
package com.qualenex.lib_dynamic_card.container

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.qualenex.lib_dynamic_card.R
import com.qualenex.lib_dynamic_card.engine.IRenderEngineAdapter
import com.qualenex.lib_dynamic_card.spec.BizContext
import com.qualenex.lib_dynamic_card.spec.CardPositionContext
import com.qualenex.lib_dynamic_card.spec.CardTypeData
import com.qualenex.lib_dynamic_card.spec.DslTemplateInfo
import com.qualenex.lib_dynamic_card.spec.FallbackSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** DSL card container: version gate, render through the engine, failure card and retry. */
@RunWith(RobolectricTestRunner::class)
class DynamicCardViewTest {
    /**
     * createUnsafe skips the registry's main-thread check; the lifecycle is only passed through to
     * bind.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle: Lifecycle = LifecycleRegistry.createUnsafe(this)
    }
    private val dsl = CardTypeData.Dsl(DslTemplateInfo(templateName = "checkout", androidMinVersionCode = "9.2"))

    /**
     * Each render calls onStart and then, by default, onFailure at once; setting finish to false
     * leaves the render hanging after onStart, and setting fail to false makes it succeed.
     */
    private class FakeEngine : IRenderEngineAdapter {
        var renders = 0
        var resets = 0
        var fail = true
        var finish = true
        override fun renderCard(
            container: ViewGroup, cardTypeData: CardTypeData, msgId: String?, lifecycle: Lifecycle,
            bizContext: BizContext?, positionContext: CardPositionContext?,
            onStart: (() -> Unit)?, onSuccess: (() -> Unit)?, onFailure: (() -> Unit)?
        ) {
            renders++
            onStart?.invoke()
            if (!finish) return
            if (fail) onFailure?.invoke() else onSuccess?.invoke()
        }
        override fun prepareCard(cardTypeData: CardTypeData, onSuccess: () -> Unit, onFailure: (() -> Unit)?) = onSuccess()
        override fun reset() { resets++ }
    }

    @Test
    fun olderAppShowsVersionFallback() {
        val view = DynamicCardView(RuntimeEnvironment.getApplication())
        view.renderEngine = FakeEngine()
        view.bind(dsl, "m1", null, owner.lifecycle, appVersionName = "9.1.9")
        val text = view.findViewById<TextView>(R.id.tv_fallback_text)
        assertNotNull(text)
        assertEquals(
            RuntimeEnvironment.getApplication().getString(R.string.str_dynamic_card_version_not_supported),
            text.text.toString()
        )
    }

    @Test
    fun versionFallbackAfterUnfinishedRenderHidesLoading() {
        val view = DynamicCardView(RuntimeEnvironment.getApplication())
        view.renderEngine = FakeEngine().apply { finish = false }
        // This render passes the gate and starts but never reports back, so loading is still up
        // when the second bind falls back.
        view.bind(dsl, "m1", null, owner.lifecycle, appVersionName = "9.10")
        view.bind(dsl, "m2", null, owner.lifecycle, appVersionName = "9.1.9")
        assertNotNull(view.findViewById<View>(R.id.tv_fallback_text))
        // The fallback path itself must hide the skeleton, because the first render never called
        // onSuccess or onFailure.
        assertEquals(View.GONE, view.findViewById<View>(R.id.view_skeleton).visibility)
    }

    @Test
    fun failedRenderShowsRetryThatRendersAgain() {
        val view = DynamicCardView(RuntimeEnvironment.getApplication())
        val engine = FakeEngine()
        view.renderEngine = engine
        view.bind(dsl, "m1", null, owner.lifecycle, appVersionName = "9.10")
        // The first render fails because fail starts true, and that failure is what puts up the
        // retry view.
        assertEquals(1, engine.renders)
        val retry = view.findViewById<View>(R.id.tv_retry)
        assertNotNull(retry)
        engine.fail = false
        retry.performClick()
        assertEquals(2, engine.renders)
        // Retry resets the engine once before rendering again, and the successful render removes
        // the retry view and hides the skeleton.
        assertEquals(1, engine.resets)
        assertEquals(null, view.findViewById<View>(R.id.tv_retry))
        assertEquals(View.GONE, view.findViewById<View>(R.id.view_skeleton).visibility)
    }
}
