/*
 * Empty interface that declares no constants or methods.
 */
package com.lorvodex.rn.spi;

public interface HostConts {
}
