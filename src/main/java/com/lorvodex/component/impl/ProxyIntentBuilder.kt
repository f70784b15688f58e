/*
 * Combines a bundle builder and a URI builder through Kotlin interface delegation and adds its own
 * flags, categories and target activity class. Both delegates receive a factory that returns this
 * object, so their chaining methods can return the ProxyIntentBuilder; init installs it by
 * assigning selfProvider to selfFactory.
 */
package com.lorvodex.component.impl

import android.app.Activity
import com.lorvodex.component.support.ProxyIntentAct
import com.lorvodex.robust.PatchProxy
import java.util.ArrayList

class ProxyIntentBuilder(
        val bundleBuilder: IBundleBuilder<ProxyIntentBuilder> = IBundleBuilderImpl(),
        val uriBuilder: IURIBuilder<ProxyIntentBuilder> = IURIBuilderImpl()
) : IBundleBuilder<ProxyIntentBuilder> by bundleBuilder,
        IURIBuilder<ProxyIntentBuilder> by uriBuilder {

    override var selfFactory: () -> ProxyIntentBuilder
        get() {
            val result = PatchProxy.proxy0Para(this, ProxyIntentBuilder::class.java, 27506)
            if (result.isSupported) {
                return result.result as () -> ProxyIntentBuilder
            }
            // The getter always returns this object's own selfProvider, not any value assigned
            // earlier; assignments reach only the two delegates.
            return selfProvider
        }

        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, ProxyIntentBuilder::class.java, 27507)) {
                return
            }
            bundleBuilder.selfFactory = value
            uriBuilder.selfFactory = value
        }

    /**
     * Declared above init so it is already set when init reads it; placed below init, it would
     * still be null at that point.
     */
    val selfProvider: () -> ProxyIntentBuilder = SelfProvider()

    /**
     * target intent flags
     */
    var flags: MutableList<Int> = ArrayList(2)

    /**
     * target intent categories
     */
    var categories: MutableList<String> = ArrayList(2)

    /**
     * target activity class, [ProxyIntentAct] by default
     */
    var activityClass: Class<out Activity> = ProxyIntentAct::class.java

    inner class SelfProvider : () -> ProxyIntentBuilder {
        override fun invoke(): ProxyIntentBuilder {
            val result = PatchProxy.proxy0Para(this, SelfProvider::class.java, 27453)
            if (result.isSupported) {
                return result.result as ProxyIntentBuilder
            }
            return this@ProxyIntentBuilder
        }
    }

    init {
        // Goes through the setter, so bundleBuilder and uriBuilder both get the same factory that
        // yields this builder.
        selfFactory = selfProvider
    }
}
