/*
 * Zone-partitioned persistence for tracker records, built on a TrackerApmDao created from the
 * given Context. Records enter through saveData, which rejects any record without a zone. Readers
 * page through one zone at a time with countPages and loadData, then remove the rows they
 * uploaded. getOtherZones lists every configured zone except the active one, so data left under
 * earlier zones can be found. Every method first asks PatchProxy, and a supported result replaces
 * its body.
 */
package com.lorvodex.android.apm_core;

import android.content.Context;
import android.util.AndroidRuntimeException;

import androidx.annotation.NonNull;

import com.lorvodex.android.apm_core.store.TrackerApmDao;
import com.lorvodex.android.apm_core.store.TrackerData;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tracker.util.DataZoneController;
import com.lorvodex.tracker.util.ZoneConstants;

import java.util.ArrayList;
import java.util.List;

public class TrackerStore {

    /**
     * Backs every method here except getOtherZones.
     */
    public final TrackerApmDao dao;

    public TrackerStore(@NonNull Context context) {
        this.dao = new TrackerApmDao(context);
    }

    public long countPages(@NonNull String zone) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(zone, this, TrackerStore.class, 39116);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        long rows = dao.countByZone(zone);
        // Ceiling division by the DAO's page size: 250 rows at 100 per page gives (250 + 99) / 100
        // = 3 pages, and 0 rows gives 0 pages.
        return (rows + (dao.getMaxRows() - 1L)) / dao.getMaxRows();
    }

    @NonNull
    public List<String> getOtherZones() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, TrackerStore.class, 39131);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        String currentZone = DataZoneController.getZone();
        // Copied so that removing the current zone leaves ZoneConstants.zoneCodes untouched; if
        // the current zone is not listed, every code is returned.
        List<String> zones = new ArrayList<>(ZoneConstants.zoneCodes);
        zones.remove(currentZone);
        return zones;
    }

    public boolean saveData(@NonNull TrackerData data) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(data, this, TrackerStore.class, 39103);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        /*校验 zone 合法性：禁止写入空 zone 的数据*/
        if (data.zone == null || data.zone.isEmpty()) {
            throw new AndroidRuntimeException("zone(" + data.eventName + ") is null");
        }
        long id = dao.insert(data);
        // A negative row id from the DAO means the insert failed; both outcomes are logged, and
        // only success returns true.
        if (id >= 0) {
            TrackerLogger.log("store() success zone=%s eventName=%s eventId=%s", data.zone, data.eventName, data.eventId);
            TrackerLogger.log("ZONE_VERIFY [DB_WRITE] table=%s zone=%s rowId=%s eventId=%s", "apm", data.zone, id, data.eventId);
        } else {
            TrackerLogger.log("store() fail zone=%s eventName=%s eventId=%s", data.zone, data.eventName, data.eventId);
        }
        return id >= 0;
    }


    public void deleteZoneData(@NonNull String zone, @NonNull List<TrackerData> dataList) {
        if (PatchProxy.proxyVoid2Para(zone, dataList, this, TrackerStore.class, 39127)) {
            return;
        }
        // The zone argument is not used here; rows are removed by the records themselves.
        dao.remove(dataList);
    }


    public void deleteData(@NonNull List<TrackerData> dataList) {
        if (PatchProxy.proxyVoid1Para(dataList, this, TrackerStore.class, 39124)) {
            return;
        }
        dao.remove(dataList);
    }


    public List<TrackerData> loadData(@NonNull String zone) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(zone, this, TrackerStore.class, 39120);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        return dao.queryByZone(zone);
    }
}
