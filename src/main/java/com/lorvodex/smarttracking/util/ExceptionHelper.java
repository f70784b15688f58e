/*
 * Maps a caught exception to a negative integer error code by testing its type against a fixed
 * chain of network, TLS and I/O exception classes.
 */
package com.lorvodex.smarttracking.util;

import com.lorvodex.smarttracking.logging.AgentLog;
import com.lorvodex.smarttracking.logging.AgentLogManager;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class ExceptionHelper {

    public static final  AgentLog log = AgentLogManager.getLog();

    public static int toErrorCode(Exception e){
        // An exception that matches no branch, such as a plain IOException or any
        // RuntimeException, keeps -1. Subclasses match through instanceof, so a subclass of
        // SSLException also gives -1200.
        int result = -1;
        // e must be non-null, since it is dereferenced here before any type test.
        log.debug("ExceptionHelper: exception " + e.getClass().getName() + " to error code.");
        // None of the tested classes extends another, so branch order does not change the result,
        // and a SocketTimeoutException gives -1001. A branch for a superclass such as IOException
        // would have to go last.
        if (e instanceof UnknownHostException){
            // java.net.UnknownHostException
            result = -1006;

        } else if (e instanceof NoRouteToHostException || e instanceof PortUnreachableException) {
            // java.net.NoRouteToHostException
            // java.net.PortUnreachableException
            result = -1003;

        } else if (e instanceof SocketTimeoutException){
            // java.net.SocketTimeoutException
            result = -1001;

        } else if (e instanceof ConnectException) {
            // java.net.ConnectException
            result = -1004;

        } else if (e instanceof MalformedURLException){
            // java.net.MalformedURLException
            result = -1000;

        } else if (e instanceof SSLException){
            // javax.net.ssl.SSLException
            result = -1200;
        } else if (e instanceof FileNotFoundException){
            // java.io.FileNotFoundException
            result = -1100;
        } else if (e instanceof EOFException){
            result = -1021;
        }
        return result;
    }
}
