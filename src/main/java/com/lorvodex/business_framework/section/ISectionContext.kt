/*
 * Holds the package-wide section context: the ServiceLoader implementation if one exists, else the
 * default.
 */
package com.lorvodex.business_framework.section

import com.lorvodex.spi.service.ServiceLoader

val context: IInitSectionContext =
    (ServiceLoader.create(IInitSectionContext::class.java).service
        ?: IInitSectionContext.defaultContext)
