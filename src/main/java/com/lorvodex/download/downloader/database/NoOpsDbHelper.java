/*
 * A DbHelper that stores nothing: insert, update and remove are ignored and reads find nothing,
 * unless PatchProxy reports a call as supported and supplies the result.
 */
package com.lorvodex.download.downloader.database;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class NoOpsDbHelper implements DbHelper {

  /**
   * Because writes are dropped, a later getById for the same model still returns null.
   */
  @Override
  public void insert(DownloadModel model) {
  }

  @Override
  public void update(DownloadModel model) {
  }

  @Override
  public DownloadModel getById(int id) {
    PatchProxyResult patchProxyResult  = PatchProxy.proxy1Para(id, this, NoOpsDbHelper.class,53325 );
    if (patchProxyResult.isSupported) return (DownloadModel)patchProxyResult.result;

    // Null means no record, since nothing is ever stored.
    return null;
  }

  @Override
  public List<DownloadModel> getListByStatus(int status) {
    PatchProxyResult patchProxyResult  = PatchProxy.proxy1Para(status, this, NoOpsDbHelper.class,53327 );
    if (patchProxyResult.isSupported) return (List<DownloadModel>)patchProxyResult.result;

    // Callers must handle null here, unlike find, which returns an empty list.
    return null;
  }

  @Override
  public List<DownloadModel> find(String value) {
    PatchProxyResult patchProxyResult  = PatchProxy.proxy1Para(value, this, NoOpsDbHelper.class,53326 );
    if (patchProxyResult.isSupported) return (List<DownloadModel>)patchProxyResult.result;

    return new ArrayList<>();
  }

  @Override
  public void remove(int id) {
  }
}
