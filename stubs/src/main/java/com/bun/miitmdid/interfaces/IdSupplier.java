package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device-identifier SDK's supplier (a device SDK no registry serves): the ids a
 * device answers with.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
