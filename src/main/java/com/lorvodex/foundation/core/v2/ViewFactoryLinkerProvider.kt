/*
 * Builds a Linker for a dynamic event whose view comes from a factory function, all on the calling
 * thread. It follows the same order as the layout-based provider: replacement lookup, configure,
 * optional scope setup, build, then view attachment.
 */
package com.lorvodex.foundation.core.v2

import android.view.View
import org.koin.core.qualifier.Qualifier

private class ViewFactoryLinkerProvider : (DynamicLinkerEvent) -> Linker {

    lateinit var parentLinker: Linker

    lateinit var viewFactory: () -> View

    lateinit var configure: (LinkerBuilder, DynamicLinkerEvent) -> Unit

    override fun invoke(it: DynamicLinkerEvent): Linker {
        val replaceLinker = parentLinker.replaceLinker(Linker::class.java)
        replaceLinker?.let {
            val createLinker = it.createLinker()
            if (createLinker != null) {
                return createLinker
            }
        }
        val builder = LinkerBuilder(parentLinker)
        // newInstance needs Linker to have an accessible no-argument constructor, or it throws.
        builder.linker = Linker::class.java.newInstance()
        configure(builder, it)

        // Set up the linker's scope and qualifiers unless the switch disables it
        if (!LCB.bizSwitch.isScopeSetupDisabled()) {
            builder.embed(builder.linker.initializer)
            builder.linker.qualifiers = mutableSetOf<Qualifier>().also { q->
                builder.qualifiers.map(Enum<*>::enumToQualifier).forEach(q::add)
                builder.qualifier?.let(Enum<*>::enumToQualifier)?.let(q::add)
            }.toSet()
        }

        builder.build()
        // The factory runs once per linker built here, only after build, and never when a
        // replacement linker is returned.
        builder.attachView(viewFactory.invoke())
        return builder.createLinker()
    }
}
