/*
 * An empty marker interface that declares no methods or constants.
 */
package com.lorvodex.scalpel.cpu.core.pseudo;

public interface Pseudo {

}
