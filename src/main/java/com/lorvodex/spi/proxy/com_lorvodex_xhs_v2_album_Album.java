package com.lorvodex.spi.proxy;

import android.content.Context;

import com.lorvodex.spi.service.base.IServiceProxy;
import com.lorvodex.xhs.v2.album.Album;

public class com_lorvodex_xhs_v2_album_Album implements IServiceProxy {
           @Override
           public Object newInstance(Context context) {
               
    // Hands back the static Album.INSTANCE rather than building a new object, and the context is
    // ignored.
    return Album.INSTANCE;

           }
       }
