package com.lorvodex.foundation.core.v2

import android.view.View
import org.koin.core.qualifier.Qualifier

private class ViewLinkerProvider : (DynamicLinkerEvent) -> Linker {

    lateinit var parentLinker: Linker

    lateinit var view: View

    lateinit var configure: (LinkerBuilder, DynamicLinkerEvent) -> Unit

    override fun invoke(it: DynamicLinkerEvent): Linker {
        // A replacement linker on the parent takes priority; building happens only when it yields
        // null.
        val replaceLinker = parentLinker.replaceLinker(Linker::class.java)
        replaceLinker?.let {
            val createLinker = it.createLinker()
            if (createLinker != null) {
                return createLinker
            }
        }
        val b = LinkerBuilder(parentLinker)
        b.linker = Linker::class.java.newInstance()
        // Configure runs before scope setup so its qualifiers are copied below.
        configure(b, it)

        // Set up the linker's scope and qualifiers unless the switch disables it
        if (!LCB.bizSwitch.isScopeSetupDisabled()) {
            b.embed(b.linker.initializer)
            b.linker.qualifiers = mutableSetOf<Qualifier>().also { q->
                b.qualifiers.map(Enum<*>::enumToQualifier).forEach(q::add)
                b.qualifier?.let(Enum<*>::enumToQualifier)?.let(q::add)
            }.toSet()
        }

        b.build()
        // The same view instance is attached on every invocation, to each new linker.
        b.attachView(view)
        return b.createLinker()
    }
}
