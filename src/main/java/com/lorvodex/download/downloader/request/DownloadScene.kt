/*
 * Lists download scenes, each tagged with its own hexadecimal code from 0x00 to 0x0D, in
 * declaration order.
 */
package com.lorvodex.download.downloader.request

enum class DownloadScene(val scene: Int) {
    COMMON(0X00),  // 通用
    RN(0X01),
    MINI_PROGRAM(0X02),
    ADS(0X03),
    ALPHA(0X04),
    CAPA(0X05),
    GROWTH(0X06),
    INFRA(0X07),
    MAP(0X08),
    MATRIX(0X09),
    MEDIA(0X0A),
    SEARCH(0X0B),
    SOCIAL(0X0C),
    TRADE(0X0D);
}
