/*
 * Empty marker interface, implemented by MessageDispatch, declaring no methods.
 */
package com.lorvodex.xhs.sliver.looper;

public interface IMsgDispatch {


}
