/*
 * An Executor that also takes a remove call for a previously submitted Runnable.
 */
package com.lorvodex.download.downloader.core;

import java.util.concurrent.Executor;

public interface IDownloadExecutor extends Executor {

  public void remove(Runnable r);
}
