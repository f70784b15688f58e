/*
 * Internal template manager contract: new-user flag, template entities as an RxJava Single, preset
 * cleanup.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.TemplateEntity
import io.reactivex.Single

internal interface ITemplateManagerInternal {
    val isNewUser: Boolean
    val entityList: Single<List<TemplateEntity>>
    fun cleanInvalidPresetTemplate()
}
