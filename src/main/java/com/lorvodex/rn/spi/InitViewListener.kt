/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.lorvodex.rn.spi

interface InitViewListener {
}
