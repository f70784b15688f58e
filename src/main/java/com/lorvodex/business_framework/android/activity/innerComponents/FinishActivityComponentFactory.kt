/*
 * Builds a FinishActivityComponent for a given host activity and is marked with @Service as an
 * implementation of IActivityInnerComponentFactory.
 */
package com.lorvodex.business_framework.android.activity.innerComponents

import com.lorvodex.business_framework.android.activity.AbsComponentActivity
import com.lorvodex.business_framework.android.activity.IActivityInnerComponentFactory
import com.lorvodex.business_framework.android.activity.InnerActivityComponent
import com.lorvodex.spi.service.anno.Service

@Service
class FinishActivityComponentFactory : IActivityInnerComponentFactory {

    override fun create(activity: AbsComponentActivity): InnerActivityComponent {
        return FinishActivityComponent(activity)
    }
}
