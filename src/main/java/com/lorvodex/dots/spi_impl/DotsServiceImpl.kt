/*
 * An IDotsService implementation annotated with @Service that declares no members.
 */
package com.lorvodex.dots.spi_impl

import android.lorvodex.com.spi.dots_agent_page.IDotsService
import com.lorvodex.spi.service.anno.Service

@Service
class DotsServiceImpl : IDotsService
