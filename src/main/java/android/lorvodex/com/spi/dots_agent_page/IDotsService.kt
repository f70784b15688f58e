package android.lorvodex.com.spi.dots_agent_page

/**
 * Dots服务接口
 */
interface IDotsService
