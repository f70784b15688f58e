package com.lorvodex.net.gen

/**
 * The server gateway a response came through; each has its own envelope (JarvisBaseResponse,
 * EdithBaseResponse, Edith2BaseResponse in the model package).
 */
enum class Gateway {
    JARVIS,
    EDITH,
    EDITH2
}
