package com.lorvodex.spi.service.data;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A registry of service implementations: load writes its entries into the given map.
 */
public abstract class MetaLoader {

    public abstract void load(Map map);

    /**
     * Adds meta to the set of implementations kept under type.
     */
    @SuppressWarnings("unchecked")
    public void register(Class<?> type, ServiceMeta meta, Map map) {
        Set<ServiceMeta> metas = (Set<ServiceMeta>) map.get(type);
        if (metas == null) {
            metas = new HashSet<>();
            map.put(type, metas);
        }
        metas.add(meta);
    }
}
