package android.lorvodex.com.spi.im

/**
 * 消息模块（IM）对外能力，通过 SPI 获取
 */
interface IIMProxy {

    /**
     * 清除消息盒子的红点；types 为空时清除该盒子全部类型
     */
    fun cleanRedDots(boxId: String, boxName: String, source: String, types: List<String>?)
}
