package com.lorvodex.spi.loader;

import com.lorvodex.spi.service.data.MetaLoader;

import java.util.Map;

/**
 * The registry of default service implementations (service type to DefaultServiceMeta); this app
 * declares none, so load adds nothing.
 */
public class DefaultServiceMetaLoader extends MetaLoader {

    @Override
    public void load(Map map) {
    }
}
