/*
 * Builds a Linker for a dynamic event around a view supplied up front. It tries a replacement,
 * then configures, optionally sets up scope and qualifiers, builds and attaches the view, all
 * synchronously.
 */
package com.lorvodex.foundation.core.v2

import android.view.View
import org.koin.core.qualifier.Qualifier

private class ViewLinkerProvider : (DynamicLinkerEvent) -> Linker {

    lateinit var parentLinker: Linker

    lateinit var view: View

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
        builder.linker = Linker::class.java.newInstance()
        // Configure runs before scope setup, so the qualifiers it sets on the builder are
        // included.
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
        // The same view object is passed to every linker this provider builds.
        builder.attachView(view)
        return builder.createLinker()
    }
}
