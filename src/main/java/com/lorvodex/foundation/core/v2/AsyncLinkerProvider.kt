/*
 * Builds a Linker for a dynamic event and inflates its view from a layout resource, either on the
 * calling thread or through AsyncLayoutInflater. If the parent has a replacement linker that
 * yields a result, that result wins. Otherwise a fresh builder is configured, given scope and
 * qualifiers unless a switch disables this, built, and then given its view. All fields must be set
 * before invoke runs.
 */
package com.lorvodex.foundation.core.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import org.koin.core.qualifier.Qualifier

private class AsyncLinkerProvider : (DynamicLinkerEvent) -> Linker {

    lateinit var parentLinker: Linker

    var layoutRes: Int = 0

    lateinit var parent: ViewGroup

    var async: Boolean = false

    lateinit var configure: (LinkerBuilder, DynamicLinkerEvent) -> Unit

    override fun invoke(it: DynamicLinkerEvent): Linker {
        // A non-null result here returns early, so configure, scope setup and inflation are all
        // skipped.
        val replaceLinker = parentLinker.replaceLinker(Linker::class.java)
        replaceLinker?.let {
            val createLinker = it.createLinker()
            if (createLinker != null) {
                return createLinker
            }
        }
        val builder = LinkerBuilder(parentLinker)
        builder.linker = Linker::class.java.newInstance()
        configure(builder, it)

        // Set up the linker's scope and qualifiers unless the switch disables it
        if (!LCB.bizSwitch.isScopeSetupDisabled()) {
            builder.embed(builder.linker.initializer)
            // Combines every entry of builder.qualifiers with the optional single qualifier;
            // because the result is a set, equal qualifiers are kept once.
            builder.linker.qualifiers = mutableSetOf<Qualifier>().also { q ->
                builder.qualifiers.map(Enum<*>::enumToQualifier).forEach(q::add)
                builder.qualifier?.let(Enum<*>::enumToQualifier)?.let(q::add)
            }.toSet()
        }

        builder.build()
        // In async mode the linker is returned before its view exists, and attachView runs later
        // from the inflation callback.
        if (async) {
            AsyncLayoutInflater(parentLinker.context).inflate(
                layoutRes, parent,
                object : AsyncLayoutInflater.OnInflateFinishedListener {
                    override fun onInflateFinished(view: View, resid: Int, parentGroup: ViewGroup?) {
                        builder.attachView(view)
                    }
                })
        } else {
            // Passing false uses parent only for layout params, so the inflated view is not added
            // to parent here.
            builder.attachView(LayoutInflater.from(parentLinker.context).inflate(layoutRes, parent, false))
        }
        return builder.createLinker()
    }
}
