package com.lorvodex.thread_lib.utils;

public class CollectionCompat {

    public interface Predicate<T>
    {
    }
}
