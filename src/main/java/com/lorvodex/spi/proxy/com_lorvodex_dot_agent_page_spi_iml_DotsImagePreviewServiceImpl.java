/*
 * Returns a freshly constructed DotsImagePreviewServiceImpl from every newInstance call; the proxy
 * keeps nothing between calls and leaves the Context untouched.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_dot_agent_page_spi_iml_DotsImagePreviewServiceImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.dot_agent_page.spi_iml.DotsImagePreviewServiceImpl();
            
           }
       }
