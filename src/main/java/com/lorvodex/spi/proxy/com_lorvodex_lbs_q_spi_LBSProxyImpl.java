/*
 * Returns a brand-new LBSProxyImpl whenever newInstance is invoked, building it with no arguments
 * and ignoring the Context entirely.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_lbs_q_spi_LBSProxyImpl implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.lorvodex.lbs.q.spi.LBSProxyImpl();
            
           }
       }
