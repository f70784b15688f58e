package com.lorvodex.spi.service;

import android.content.Context;

/**
 * A service implementation that wants the application context: ServiceManager calls init once on
 * each instance it creates, with ServiceLoader.application.
 */
public interface IProvider {
    void init(Context context);
}
