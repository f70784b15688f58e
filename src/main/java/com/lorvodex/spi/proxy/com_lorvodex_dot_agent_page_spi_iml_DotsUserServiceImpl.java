/*
 * Supplies DotsUserServiceImpl by constructing a separate instance on each newInstance call; the
 * Context is ignored and the proxy itself holds no state.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_dot_agent_page_spi_iml_DotsUserServiceImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.dot_agent_page.spi_iml.DotsUserServiceImpl();
            
           }
       }
