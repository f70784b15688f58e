package com.qualenex.diandian.nordador.gateway.spi

/**
 * The agent chat page's SPI service, registered in ServiceMetaLoader; its callers use no member.
 */
interface INordaDorPageService
