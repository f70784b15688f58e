package com.lorvodex.dot_agent_page.spi_iml

import com.qualenex.diandian.nordador.gateway.spi.INordaDorPageService
import com.lorvodex.spi.service.anno.Service

/**
 * Declares no members of its own, so all behaviour comes from INordaDorPageService.
 */
@Service
class NordaDorPageServiceImpl : INordaDorPageService {

    companion object {
    }

}
