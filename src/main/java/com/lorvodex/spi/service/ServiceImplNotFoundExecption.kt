/*
 * A runtime exception that carries an SPIErrorCode alongside an optional message.
 */
package com.lorvodex.spi.service

import com.lorvodex.spi.service.data.SPIErrorCode

class ServiceImplNotFoundExecption(message: String? = null, var errorCode: SPIErrorCode) :
    RuntimeException(message)
