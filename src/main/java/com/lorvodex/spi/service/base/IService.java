package com.lorvodex.spi.service.base;

import java.util.List;

/**
 * Hands out the implementation(s) registered for one service interface.
 */
public interface IService<T> {
    T getService();

    List<T> getAll();
}
