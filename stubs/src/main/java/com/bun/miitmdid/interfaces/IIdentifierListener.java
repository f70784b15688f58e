package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA device-identifier SDK's listener (a device SDK no registry serves).
 */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
