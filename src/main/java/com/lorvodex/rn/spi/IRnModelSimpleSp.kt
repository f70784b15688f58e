/*
 * Empty interface with no members; implementers take on no required methods.
 */
package com.lorvodex.rn.spi

interface IRnModelSimpleSp {
}
