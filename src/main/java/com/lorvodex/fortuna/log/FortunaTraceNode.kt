/*
 * Holds empty marker objects that name pipeline stages, from transport and session through tool
 * and interceptor.
 */
package com.lorvodex.fortuna.log

public object FortunaTraceNode {
    public object Transport
    public object Session
    public object Runner
    public object Codec
    public object Surface
    public object Command
    public object Tool
    public object Interceptor
}
