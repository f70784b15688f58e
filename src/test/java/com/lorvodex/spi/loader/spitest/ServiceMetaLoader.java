package com.lorvodex.spi.loader.spitest;

import com.lorvodex.spi.ServiceLoaderTest;
import com.lorvodex.spi.service.data.MetaLoader;
import com.lorvodex.spi.service.data.ServiceStore;

import java.util.Map;

/** The registry a plugin named "spitest" ships, written as the program's own loader writes its entries. */
public class ServiceMetaLoader extends MetaLoader {
    @Override
    public void load(Map map) {
        register(ServiceLoaderTest.Greeter.class,
                ServiceStore.createMeta(ServiceLoaderTest.HelloGreeter.class, context -> new ServiceLoaderTest.HelloGreeter(), "", 2),
                map);
        register(ServiceLoaderTest.Greeter.class,
                ServiceStore.createMeta(ServiceLoaderTest.LoudGreeter.class, null, "loud", 0),
                map);
    }
}
