/*
 * Creates a new DotsRouteServiceImpl per newInstance call through its no-argument constructor,
 * with the Context argument unused and nothing retained by the proxy.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_dot_agent_page_spi_iml_DotsRouteServiceImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.dot_agent_page.spi_iml.DotsRouteServiceImpl();
            
           }
       }
