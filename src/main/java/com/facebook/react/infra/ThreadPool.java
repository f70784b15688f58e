/*
 * One shared single-thread executor, so tasks submitted to it run one at a time, in order.
 */
package com.facebook.react.infra;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {

    public static ExecutorService executor = Executors.newSingleThreadExecutor();
}
