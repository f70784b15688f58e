/*
 * Constructs a fresh DotsRNViewContainerProxy on every newInstance call with its no-argument
 * constructor; nothing is cached and the Context is ignored.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_qualenex_diandian_reactnative_DotsRNViewContainerProxy implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return new com.qualenex.diandian.reactnative.DotsRNViewContainerProxy();
            
           }
       }
