/*
 * Builds a new DotsAccountUserServiceImpl whenever newInstance is called, so this proxy holds no
 * state of its own, and it ignores its Context.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_dot_agent_page_spi_iml_DotsAccountUserServiceImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.dot_agent_page.spi_iml.DotsAccountUserServiceImpl();
            
           }
       }
