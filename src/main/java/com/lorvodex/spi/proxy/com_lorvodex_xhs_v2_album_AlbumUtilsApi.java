/*
 * Returns the static AlbumUtilsApi.INSTANCE rather than constructing anything, so all callers
 * share the same object; the Context goes unused.
 */
package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;

public class com_lorvodex_xhs_v2_album_AlbumUtilsApi implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
                return com.lorvodex.xhs.v2.album.AlbumUtilsApi.INSTANCE;
            
           }
       }
