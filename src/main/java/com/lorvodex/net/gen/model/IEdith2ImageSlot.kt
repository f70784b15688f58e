package com.lorvodex.net.gen.model

/**
 * Declares no members; a class implements it without adding code.
 */
interface IEdith2ImageSlot
