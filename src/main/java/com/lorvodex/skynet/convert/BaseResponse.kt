/*
 * Abstract base for response types; it declares no members of its own.
 */
package com.lorvodex.skynet.convert

abstract class BaseResponse
