/*
 * Empty interface that declares no methods.
 */
package com.lorvodex.xhs.sliver;

public interface ILibLoader {

}
