/*
 * Persistence contract for DownloadModel records keyed by an int id, with lookups by status and by
 * keyword.
 */
package com.lorvodex.download.downloader.database;

import java.util.List;

public interface DbHelper {

  void insert(DownloadModel model);

  void update(DownloadModel model);

  DownloadModel getById(int Id);

  List<DownloadModel> getListByStatus(int status);

  List<DownloadModel> find(String keyword);

  void remove(int id);
}
