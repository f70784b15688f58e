/*
 * Fulfils IDotsRouteService by passing each URL straight to RouterManager.dispatchRewritten, with
 * no checks or changes here.
 */
package com.lorvodex.dot_agent_page.spi_iml

import android.lorvodex.com.spi.dots_agent_page.IDotsRouteService

import com.lorvodex.push.RouterManager
import com.lorvodex.spi.service.anno.Service

@Service
class DotsRouteServiceImpl : IDotsRouteService {

    override fun navigateTo(url: String) {
        RouterManager.dispatchRewritten(url)
    }
}
