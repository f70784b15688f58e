package com.lorvodex.spi.service.data;

/**
 * Base of the registry entries that the meta loaders write.
 */
public class MetaData {
}
