/*
 * Router table for the host "host". initMap runs the base class setup first and then calls
 * Component.INSTANCE.onRouterMapInit, so that notification always follows the base initialization.
 */
package com.lorvodex.router.loader;

import androidx.annotation.Keep;

import com.lorvodex.component.Component;
import com.lorvodex.component.anno.support.ComponentGeneratedAnno;
import com.lorvodex.component.impl.ModuleRouterImpl;

/**
 * 路由表
 *
 */
@Keep
@ComponentGeneratedAnno
public final class HostRouterGenerated extends ModuleRouterImpl {
	
	public HostRouterGenerated() {
		super();
	}
	
    @Override
    public void initMap() {
        super.initMap();
        Component.INSTANCE.onRouterMapInit();
    }

    @Override
    public String getHost() {
        return "host";
    }

}
