/*
 * Constructs a fresh NordaDorPageServiceImpl each time newInstance runs, so callers receive
 * distinct objects; the proxy stores nothing and does not use the Context.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_dot_agent_page_spi_iml_NordaDorPageServiceImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.dot_agent_page.spi_iml.NordaDorPageServiceImpl();
            
           }
       }
