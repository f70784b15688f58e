/*
 * Builds a SkinActivityComponent for a given host activity and is marked with @Service as an
 * implementation of IActivityInnerComponentFactory.
 */
package com.lorvodex.business_framework.android.activity.innerComponents

import com.lorvodex.business_framework.android.activity.AbsComponentActivity
import com.lorvodex.business_framework.android.activity.IActivityInnerComponentFactory
import com.lorvodex.business_framework.android.activity.InnerActivityComponent
import com.lorvodex.spi.service.anno.Service

@Service
class SkinActivityComponentFactory : IActivityInnerComponentFactory {
    override fun create(activity: AbsComponentActivity): InnerActivityComponent {
        return SkinActivityComponent(activity)
    }
}
